package com.lanvevo.f.a.a.unread;

import com.lanvevo.chat.manager.GroupChatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unread counts of group chats, by group id, as GroupChatManager counts them.
 */
public final class MergedUnreadCounter {

    private MergedUnreadCounter() {
    }

    public static MergedUnreadCounter getInstance() {
        return Holder.INSTANCE;
    }

    public Map<Long, Integer> countUnread(Set<Long> chatIds) {
        Map<Long, Integer> counts = new HashMap<>();
        for (Long chatId : chatIds) {
            counts.put(chatId, GroupChatManager.getInstance().countUnread(chatId));
        }
        return counts;
    }

    private static class Holder {
        private static final MergedUnreadCounter INSTANCE = new MergedUnreadCounter();
    }
}
