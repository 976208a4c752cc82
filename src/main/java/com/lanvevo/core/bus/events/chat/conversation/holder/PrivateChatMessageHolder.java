/*
 * Holds one PrivateChatMessage reference, stored as given in a final field that the constructor
 * sets once.
 */
package com.lanvevo.core.bus.events.chat.conversation.holder;

import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

public final class PrivateChatMessageHolder {
    private final PrivateChatMessage message;

    public PrivateChatMessageHolder(PrivateChatMessage message) {
        this.message = message;
    }
}
