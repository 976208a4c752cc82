/*
 * Group variant of the chat and user id pair; all its state lives in ChatPairBase.
 */
package com.lanvevo.core.bus.events.chat.conversation.target;

public final class ChatPairGroup extends ChatPairBase {

    public ChatPairGroup(long chatId, long userId) {
        super(chatId, userId);
    }
}
