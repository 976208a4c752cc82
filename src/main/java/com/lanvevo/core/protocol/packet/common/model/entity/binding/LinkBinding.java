package com.lanvevo.core.protocol.packet.common.model.entity.binding;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response holder for a link binding, handed to ChatPacketHandler.visit.
 */
public class LinkBinding extends BaseMessage {
}
