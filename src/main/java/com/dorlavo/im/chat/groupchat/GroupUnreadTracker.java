package com.dorlavo.im.chat.groupchat;

import com.dorlavo.im.chat.ChatMessage;

/**
 * Unread counts of group messages: how many members have not read a message yet.
 */
public final class GroupUnreadTracker {

    private static final GroupUnreadTracker INSTANCE = new GroupUnreadTracker();

    private GroupUnreadTracker() {
    }

    public static GroupUnreadTracker getInstance() {
        return INSTANCE;
    }

    /** The count the message carries; an unset count (-1) reads as none. */
    public int getUnreadCount(ChatMessage message) {
        return Math.max(message.getUnreadCount(), 0);
    }
}
