/*
 * Direct variant of ChatNamedTextBase that only passes its three values up.
 */
package com.lanvevo.core.bus.events.chat.conversation.text;

public final class ChatNamedTextDirect extends ChatNamedTextBase {

    public ChatNamedTextDirect(long chatId, long userId, String text) {
        super(chatId, userId, text);
    }
}
