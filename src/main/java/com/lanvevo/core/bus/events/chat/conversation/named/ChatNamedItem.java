/*
 * Pairs a chat id with a name, both fixed in final fields at construction.
 */
package com.lanvevo.core.bus.events.chat.conversation.named;

public final class ChatNamedItem {
    private final long id;
    private final String name;

    public ChatNamedItem(long chatId, String name) {
        this.id = chatId;
        this.name = name;
    }
}
