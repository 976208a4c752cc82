package com.lanvevo.f.a.a.unread;

import com.lanvevo.chat.manager.ChatSessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unread counts of private chats, by chat id, as ChatSessionManager counts them.
 */
public final class UnreadCounter {

    private UnreadCounter() {
    }

    public static UnreadCounter getInstance() {
        return Holder.INSTANCE;
    }

    public Map<Long, Integer> countUnreadForChats(Set<Long> chatIds) {
        Map<Long, Integer> counts = new HashMap<>();
        for (Long chatId : chatIds) {
            counts.put(chatId, ChatSessionManager.getInstance().countUnread(chatId));
        }
        return counts;
    }

    private static class Holder {
        private static final UnreadCounter INSTANCE = new UnreadCounter();
    }
}
