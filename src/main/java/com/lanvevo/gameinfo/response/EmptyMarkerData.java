/*
 * An empty BaseMessage subclass that adds no fields of its own; it is final, so it cannot be
 * extended.
 */
package com.lanvevo.gameinfo.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class EmptyMarkerData extends BaseMessage {
}
