package com.lanvevo.cache;

import com.lanvevo.chat.manager.SecuredChatSessionManager;

/**
 * Total unread count of the secured private chats: the per-chat counts SecuredChatSessionManager keeps,
 * summed over every secured chat it holds.
 */
public final class PrivateUnreadCounter {

    public int count() {
        final SecuredChatSessionManager manager = SecuredChatSessionManager.getInstance();
        return manager.sumUnreadCounts(manager.getCachedIds());
    }
}
