/*
 * Group variant of ChatNamedTextBase that only passes its three values up.
 */
package com.lanvevo.core.bus.events.chat.conversation.text;

public final class ChatNamedTextGroup extends ChatNamedTextBase {

    public ChatNamedTextGroup(long chatId, long userId, String text) {
        super(chatId, userId, text);
    }
}
