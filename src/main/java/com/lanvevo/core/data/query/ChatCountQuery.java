package com.lanvevo.core.data.query;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.f.a.a.unread.UnreadCounter;

import java.util.HashSet;
import java.util.Set;

/**
 * The unread count over the private chats of the chat list (hidden chats left out): the sum of
 * the chats' counts the list rows show (UnreadCounter).
 */
public final class ChatCountQuery {

    public int count(ChatHistoryStore store) {
        final ChatSessionManager manager = ChatSessionManager.getInstance();
        final Set<Long> chatIds = new HashSet<>();
        for (SecretRecordImpl session : manager.getFilteredSessions()) {
            chatIds.add(session.getEntityId());
        }
        int count = 0;
        for (int unread : UnreadCounter.getInstance().countUnreadForChats(chatIds).values()) {
            count += unread;
        }
        return count;
    }
}
