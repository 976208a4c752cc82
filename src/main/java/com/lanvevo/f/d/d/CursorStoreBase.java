package com.lanvevo.f.d.d;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.sqlite.LongListTable;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common part of the chat receipt and sync stores: per user, a table of chat id to message ids or
 * sequence cursors, and the records a sync pass keeps in memory under a user id and a prefix.
 */
public abstract class CursorStoreBase<T> extends ClockBase {
    private static final String TABLE_NAME = "chat_cursor";

    private final LongListTable cursors;
    private final Map<String, ImmutableList<T>> records = new ConcurrentHashMap<>();

    protected CursorStoreBase(String suffix) {
        cursors = new LongListTable(ServiceLookup.getDatabase(), TABLE_NAME, suffix);
    }

    public final void put(long userId, long chatId, long messageId) {
        cursors.putValues(userId, chatId, Collections.singletonList(messageId));
    }

    public final void removeId(long userId, long chatId, long messageId) {
        cursors.removeValues(userId, chatId, Collections.singletonList(messageId));
    }

    public final void removeIds(long userId, long chatId, Collection<Long> messageIds) {
        if (!messageIds.isEmpty()) {
            cursors.removeValues(userId, chatId, messageIds);
        }
    }

    public final void removeAll(long userId, long chatId, Collection<Long> messageIds) {
        removeIds(userId, chatId, messageIds);
    }

    /**
     * Drops everything held for the given chats.
     */
    public final void removeIds(long userId, Collection<Long> chatIds) {
        if (!chatIds.isEmpty()) {
            cursors.removeKeys(userId, chatIds);
        }
    }

    /**
     * Drops every id held for the chat.
     */
    protected final void clearChat(long userId, long chatId) {
        cursors.removeValue(userId, chatId);
    }

    public final void updateCursor(long userId, long chatId, long cursor) {
        put(userId, chatId, cursor);
    }

    public final void resetCursors(long userId, long chatId, Collection<Long> seqs) {
        removeIds(userId, chatId, seqs);
    }

    /**
     * Number of ids held for the chat under the current user.
     */
    public final int getCount(long chatId) {
        return cursors.getValues(getCurrentId(), chatId).size();
    }

    public final void store(long userId, long prefix, ImmutableList<T> list) {
        records.put(key(userId, prefix), list);
    }

    protected final void append(long userId, long prefix, Collection<? extends T> list) {
        ImmutableList<T> old = listRange(userId, prefix, Integer.MAX_VALUE);
        store(userId, prefix, ImmutableList.<T>builder().addAll(old).addAll(list).build());
    }

    public void remove(long userId, long prefix) {
        records.remove(key(userId, prefix));
    }

    /**
     * At most limit records stored under the user id and prefix, oldest first.
     */
    public final ImmutableList<T> listRange(long userId, long prefix, int limit) {
        ImmutableList<T> list = records.get(key(userId, prefix));
        if (list == null) {
            return ImmutableList.of();
        }
        return list.size() <= limit ? list : list.subList(0, Math.max(0, limit));
    }

    private static String key(long userId, long prefix) {
        return userId + ":" + prefix;
    }
}
