/*
 * Per-user counter cache over four long-valued tables that subclasses supply: a local, a remote, a
 * total and an unread table, each keyed by user id and a long key. Single-key reads fall back to
 * -1 when nothing is stored. Bulk reads hand back the table's map as it is. Several writers
 * compare before writing and write only a strictly greater value: putIfGreater and mergeCounts for
 * the local table, setIfGreater and mergeMaxCounts for the unread one, and setCountIfGreater and
 * mergeMaxCountMap for the total one. setCountIfLower applies its own lower-wins rule to the
 * remote table.
 */
package com.alsara.corefeatures.cache.counter;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.DatabaseAccess;
import com.alsara.lib.behind.client.sqlite.LongTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseCounterCache extends DatabaseAccess {
    public final void removeCount(long userId, long key) {
        // Only the remote table is touched; the local, total and unread tables keep any value they
        // hold for this key.
        getRemoteCounter().remove(userId, Long.valueOf(key));
    }

    public final ImmutableMap<Long, Long> getCounts(long userId, Set<Long> keys) {
        // Reads the local table, unlike getCount, which reads the remote one.
        return getLocalCounter().getAll(userId, (Collection) keys);
    }

    public final long getCount(long userId, long key) {
        // Returns -1 when the remote table holds nothing for the key, so callers cannot tell a
        // missing entry from a stored -1.
        return getRemoteCounter().get(userId, Long.valueOf(key)).or(Long.valueOf(-1)).longValue();
    }

    public final Map<Long, Long> getCountMap(long userId, Set<Long> keys) {
        // Bulk read from the unread table, the one setIfGreater and mergeMaxCounts write.
        return getUnreadCounter().getAll(userId, (Collection) keys);
    }

    public final long getMaxCount(long userId, long key) {
        // Uses the same -1 fallback as getCount but reads the total table; setCountIfGreater
        // compares against this value.
        return getTotalCounter().get(userId, Long.valueOf(key)).or(Long.valueOf(-1)).longValue();
    }

    public final ImmutableMap<Long, Long> getMaxCounts(long userId, Set<Long> keys) {
        return getTotalCounter().getAll(userId, (Collection) keys);
    }

    protected abstract LongTable getLocalCounter();

    protected abstract LongTable getRemoteCounter();

    protected abstract LongTable getTotalCounter();

    protected abstract LongTable getUnreadCounter();

    public final void putIfGreater(long userId, long key, long count) {
        // A missing key reads as -1, so a first count of 0 is stored while -1 or lower is not;
        // with 7 stored, 7 is skipped and 8 replaces it.
        if (readCount(userId, key) < count) {
            getLocalCounter().put(userId, Long.valueOf(key), Long.valueOf(count));
        }
    }

    public final void mergeCounts(long userId, ImmutableMap<Long, Long> counts) {
        // Reads stored values only for the incoming keys, then writes just the entries that are
        // new or strictly larger.
        getLocalCounter().putAll(userId, filterNewer(counts, readCounts(userId, counts.keySet())));
    }

    public final void setCount(long userId, long key, long count) {
        getRemoteCounter().put(userId, Long.valueOf(key), Long.valueOf(count));
    }

    public final void setCounts(long userId, Map<Long, Long> counts) {
        // Writes every entry unconditionally, so unlike the merge methods it can lower stored
        // values.
        getRemoteCounter().putAll(userId, counts);
    }

    public final void setCountIfLower(long userId, long key, long count) {
        LongTable remoteCounter = getRemoteCounter();
        // With 10 stored, 4 replaces it and 12 does not; -1 counts as missing, so a first value is
        // always written.
        long longValue = remoteCounter.get(userId, Long.valueOf(key)).or(Long.valueOf(-1)).longValue();
        // Keeps the lowest stored value; a zero value always replaces it.
        if (0 == count || -1 == longValue || longValue > count) {
            remoteCounter.put(userId, Long.valueOf(key), Long.valueOf(count));
        }
    }

    public final void mergeMaxCounts(long userId, Map<Long, Long> counts) {
        LongTable unreadCounter = getUnreadCounter();
        // Fetches only the incoming keys; a null lookup below means the key has no stored unread
        // value.
        Map all = unreadCounter.getAll(userId, (Collection) counts.keySet());
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : counts.entrySet()) {
            long longValue = ((Long) entry.getKey()).longValue();
            Long l = (Long) all.get(Long.valueOf(longValue));
            // Strictly greater wins: with 5 stored, an incoming 5 is dropped and an incoming 6 is
            // kept.
            if (l == null || ((Long) entry.getValue()).longValue() > l.longValue()) {
                hashMap.put(Long.valueOf(longValue), entry.getValue());
            }
        }
        // Skips the table write entirely when nothing is newer.
        if (!hashMap.isEmpty()) {
            unreadCounter.putAll(userId, hashMap);
        }
    }

    public final void setIfGreater(long userId, long key, long count) {
        LongTable unreadCounter = getUnreadCounter();
        // Same -1 fallback as getCount, so any count of 0 or more fills a missing entry.
        if (unreadCounter.get(userId, Long.valueOf(key)).or(Long.valueOf(-1)).longValue() < count) {
            unreadCounter.put(userId, Long.valueOf(key), Long.valueOf(count));
        }
    }

    public final void setCountIfGreater(long userId, long key, long count) {
        // getMaxCount reads the same total table written here, and a missing key reads as -1.
        if (getMaxCount(userId, key) < count) {
            getTotalCounter().put(userId, Long.valueOf(key), Long.valueOf(count));
        }
    }

    public final void mergeMaxCountMap(long userId, ImmutableMap<Long, Long> counts) {
        // Same filter as mergeCounts, but it compares against and writes to the total table.
        getTotalCounter().putAll(userId, filterNewer(counts, readMaxCounts(userId, counts.keySet())));
    }

    private long readCount(long userId, long key) {
        return getLocalCounter().get(userId, Long.valueOf(key)).or(Long.valueOf(-1)).longValue();
    }

    private ImmutableMap<Long, Long> readCounts(long userId, ImmutableSet<Long> keys) {
        return getLocalCounter().getAll(userId, (Collection) keys);
    }

    // Keeps only the entries whose value is greater than the stored one.
    private ImmutableMap<Long, Long> filterNewer(ImmutableMap<Long, Long> counts, ImmutableMap<Long, Long> storedCounts) {
        ImmutableMap.Builder builder = new ImmutableMap.Builder();
        for (Map.Entry entry : counts.entrySet()) {
            long longValue = ((Long) entry.getKey()).longValue();
            long longValue2 = ((Long) entry.getValue()).longValue();
            // Ties are dropped: stored {5=3} with counts {5=3, 6=1} yields {6=1}.
            if (!storedCounts.containsKey(Long.valueOf(longValue)) || storedCounts.get(Long.valueOf(longValue)).longValue() < longValue2) {
                builder.put(Long.valueOf(longValue), Long.valueOf(longValue2));
            }
        }
        return builder.build();
    }

    private ImmutableMap<Long, Long> readMaxCounts(long userId, ImmutableSet<Long> keys) {
        return getTotalCounter().getAll(userId, (Collection) keys);
    }
}
