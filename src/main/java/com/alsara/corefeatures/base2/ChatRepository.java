/*
 * Declares the storage contract that both the lookup and write repositories extend: adding a
 * record with its fields, removing records by key or time, listing record IDs or a long value by
 * key, and marking, checking or flushing records.
 */
package com.alsara.corefeatures.base2;

import com.google.common.collect.ImmutableList;

public interface ChatRepository
{
    void addRecord(
        final long userId,
        final String text,
        final long timestamp,
        final long key,
        final int status,
        final String note,
        final String extra);
    
    void removeByKey(final long parent, final String text, final long timestamp);

    ImmutableList<Long> listIdsByKey(final long youId, final String key, final long chatId);

    ImmutableList<Long> listIds(final long userId, final String key);
    
    void removeRecord(long now);

    long getLongByKey(final long youId, final String key);

    void clearKey(long timestamp);

    void markRead(long chatId);

    boolean hasEntry(long msgId);
    
    void flushRecord(long now);
}
