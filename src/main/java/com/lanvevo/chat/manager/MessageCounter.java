/*
 * Adds per-chat pending and unread counts and a pinned check to the handler and repository
 * contracts.
 */
package com.lanvevo.chat.manager;

import com.lanvevo.f.g.chat.listener.ChatHandler;
import com.alsara.corefeatures.base2.ChatRepository;

public interface MessageCounter extends ChatHandler, ChatRepository {
    int countPending(long chatId);

    int countUnread(long chatId);

    boolean isPinned(long chatId);
}
