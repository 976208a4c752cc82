package com.lanvevo.core.protocol.packet.common.model.entity.binding;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response holder for a field binding, handed to ChatPacketHandler.visit.
 */
public class FieldBinding extends BaseMessage {
}
