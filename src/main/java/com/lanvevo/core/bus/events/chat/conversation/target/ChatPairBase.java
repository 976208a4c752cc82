/*
 * Package-private base storing the chat id and user id that ChatPairDirect and ChatPairGroup
 * share.
 */
package com.lanvevo.core.bus.events.chat.conversation.target;

abstract class ChatPairBase {
    private final long chatId;
    private final long userId;

    ChatPairBase(long chatId, long userId) {
        this.chatId = chatId;
        this.userId = userId;
    }
}
