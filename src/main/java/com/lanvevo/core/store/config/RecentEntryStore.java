package com.lanvevo.core.store.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest item's sequence of chats that have a session but no messages yet, kept per chat
 * type for the running process (see ConversationSyncTask).
 */
public final class RecentEntryStore {

    private final Map<Long, Long> groupEntries = new ConcurrentHashMap<>();
    private final Map<Long, Long> privateEntries = new ConcurrentHashMap<>();

    private RecentEntryStore() {
    }

    public static RecentEntryStore getInstance() {
        return Holder.INSTANCE;
    }

    /** A group chat's latest item. */
    public void addGroupEntry(long groupId, long sequence) {
        groupEntries.put(groupId, sequence);
    }

    /** A private chat's latest item. */
    public void addPrivateEntry(long chatId, long sequence) {
        privateEntries.put(chatId, sequence);
    }

    private static class Holder {
        private static final RecentEntryStore INSTANCE = new RecentEntryStore();
    }
}
