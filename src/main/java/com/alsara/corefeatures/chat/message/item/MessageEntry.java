/*
 * Shared base for entries tied to a chat and an AudioChatRole. It fixes the id, chat id, role,
 * time, title and url when an entry is built. LinkMessage and ForwardMessage extend it and add
 * their own fields.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;

public abstract class MessageEntry {
    private final long id;
    private final long chatId;
    private final AudioChatRole status;
    private final long time;
    private final String title;
    private final String url;

    /**
     * This constructor is package-private, so only classes in this package can subclass it, and it
     * stores every value as given without checks.
     */
    MessageEntry(long id, long chatId,
                 AudioChatRole status,
                 long time, String title,
                 String url) {
        this.id = id;
        this.chatId = chatId;
        this.status = status;
        this.time = time;
        this.title = title;
        this.url = url;
    }

    public final long getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    public final long getChatId() {
        return chatId;
    }

    public final AudioChatRole getStatus() {
        return status;
    }
}
