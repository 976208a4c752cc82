package com.lanvevo.f.a.a.unread;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.cache.MessageCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unread counts of private chats, by chat id, as the message store counts them: the incoming
 * messages past the chat's read cursor.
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
            counts.put(chatId, MessageCache.getInstance().getNewMessageCount(ChatHistoryStore.getInstance().getUserId(), chatId));
        }
        return counts;
    }

    private static class Holder {
        private static final UnreadCounter INSTANCE = new UnreadCounter();
    }
}
