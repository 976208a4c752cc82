package com.lanvevo.core.data.query;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * The unread count over the private chats of the chat list (hidden chats left out), counted the
 * way GroupChatManager.getUnreadCount counts the groups.
 */
public final class ChatCountQuery {

    public int count(ChatHistoryStore store) {
        final ChatSessionManager manager = ChatSessionManager.getInstance();
        final Set<Long> chatIds = new HashSet<>();
        for (SecretRecordImpl session : manager.getFilteredSessions()) {
            chatIds.add(session.getEntityId());
        }
        return manager.sumUnreadCounts(chatIds);
    }
}
