/*
 * Immutable wrapper carrying one PrivateChatMessage, stored unchecked at construction and returned
 * unchanged by getMessage.
 */
package com.lanvevo.client.event.model.payload;

import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

public final class SingleMessagePayload {
    private final PrivateChatMessage message;

    public SingleMessagePayload(final PrivateChatMessage message) {
        this.message = message;
    }

    public PrivateChatMessage getMessage() {
        return message;
    }
}
