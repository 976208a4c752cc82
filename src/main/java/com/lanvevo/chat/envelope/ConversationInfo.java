/*
 * Immutable summary of one conversation: unread count, last-read time, timestamp, version, chat
 * type and title. The constructor sets each value once, and the getters return them as stored.
 */
package com.lanvevo.chat.envelope;

import com.alsara.corefeatures.model.message.ChatType;

public final class ConversationInfo {

    /**
     * No range check, so a negative count is kept as given.
     */
    private final int unreadCount;
    private final long lastReadTime;
    private final long timestamp;
    /**
     * Only stored; nothing here compares one version with another.
     */
    private final long version;
    private final ChatType chatType;
    private final String title;

    public ConversationInfo(int unreadCount, long lastReadTime, long timestamp, long version, ChatType chatType, String title) {
        this.unreadCount = unreadCount;
        this.lastReadTime = lastReadTime;
        this.timestamp = timestamp;
        this.version = version;
        this.chatType = chatType;
        this.title = title;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getVersion() {
        return version;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
