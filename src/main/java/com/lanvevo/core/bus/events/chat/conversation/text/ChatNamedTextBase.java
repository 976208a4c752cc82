/*
 * Abstract base holding a chat id, user id and text; the package-private constructor limits
 * subclasses to this package.
 */
package com.lanvevo.core.bus.events.chat.conversation.text;

public abstract class ChatNamedTextBase {
    private final long chatId;
    private final long userId;
    private final String text;

    ChatNamedTextBase(long chatId, long userId, String text) {
        this.chatId = chatId;
        this.userId = userId;
        this.text = text;
    }
}
