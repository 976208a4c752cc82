/*
 * Immutable pair of a numeric chat id and a name, both fixed by the constructor and only read back
 * through getters.
 */
package com.alsara.corefeatures.chat.message;

public final class ChatKey {
    private final long chatId;
    private final String name;

    public ChatKey(long chatId, String name) {
        this.chatId = chatId;
        this.name = name;
    }

    public long getChatId() {
        return chatId;
    }

    public String getName() {
        return name;
    }
}
