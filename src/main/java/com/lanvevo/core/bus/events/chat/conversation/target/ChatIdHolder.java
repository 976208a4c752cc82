/*
 * Holds a single chat id as a final long set at construction.
 */
package com.lanvevo.core.bus.events.chat.conversation.target;

public final class ChatIdHolder {
    private final long chatId;

    public ChatIdHolder(long chatId) {
        this.chatId = chatId;
    }
}
