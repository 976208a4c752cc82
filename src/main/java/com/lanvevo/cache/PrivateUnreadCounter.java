package com.lanvevo.cache;

import com.lanvevo.chat.manager.ChatSessionManager2;

/**
 * Total unread count of the secured private chats: the per-chat counts ChatSessionManager2 keeps,
 * summed over every secured chat it holds.
 */
public final class PrivateUnreadCounter {

    public int count() {
        final ChatSessionManager2 manager = ChatSessionManager2.getInstance();
        return manager.sumUnreadCounts(manager.getCachedIds());
    }
}
