/*
 * Private variant of ChatNamedTextBase; its id argument becomes the base's chatId.
 */
package com.lanvevo.core.bus.events.chat.conversation.text;

public final class ChatNamedTextPrivate extends ChatNamedTextBase {
    public ChatNamedTextPrivate(long id, long userId, String text) {
        super(id, userId, text);
    }
}
