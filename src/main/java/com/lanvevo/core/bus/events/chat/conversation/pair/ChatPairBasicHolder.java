/*
 * Pairs a chat id with a user id in two final longs set once by the constructor.
 */
package com.lanvevo.core.bus.events.chat.conversation.pair;

public final class ChatPairBasicHolder {
    private final long chatId;
    private final long userId;

    public ChatPairBasicHolder(long chatId, long userId) {
        this.chatId = chatId;
        this.userId = userId;
    }
}
