/*
 * An empty BaseMessage subclass with no fields of its own; unlike EmptyMarkerData, it is not
 * final.
 */
package com.lanvevo.gameinfo.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class EmptyPacketData extends BaseMessage {
}
