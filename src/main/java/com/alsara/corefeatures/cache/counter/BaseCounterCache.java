package com.alsara.corefeatures.cache.counter;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.DatabaseAccess;
import com.alsara.lib.behind.client.sqlite.LongTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Four long tables keyed by a pair of longs. A read of a missing key gives -1, so a value of -1
 * cannot be told apart from no entry.
 */
public abstract class BaseCounterCache extends DatabaseAccess {
    /**
     * Removes the entry from the remote counter, it does not store a count.
     */
    public final void removeCount(long j, long j2) {
        getRemoteCounter().remove(j, Long.valueOf(j2));
    }

    public final ImmutableMap<Long, Long> getCounts(long j, Set<Long> set) {
        return getLocalCounter().getAll(j, (Collection) set);
    }

    public final long getCount(long j, long j2) {
        return getRemoteCounter().get(j, Long.valueOf(j2)).or(Long.valueOf(-1)).longValue();
    }

    public final Map<Long, Long> getCountMap(long j, Set<Long> set) {
        return getUnreadCounter().getAll(j, (Collection) set);
    }

    public final long getMaxCount(long j, long j2) {
        return getTotalCounter().get(j, Long.valueOf(j2)).or(Long.valueOf(-1)).longValue();
    }

    public final ImmutableMap<Long, Long> getMaxCounts(long j, Set<Long> set) {
        return getTotalCounter().getAll(j, (Collection) set);
    }

    protected abstract LongTable getLocalCounter();

    protected abstract LongTable getRemoteCounter();

    protected abstract LongTable getTotalCounter();

    protected abstract LongTable getUnreadCounter();

    /**
     * Writes the local value only when it is strictly greater than the stored one. A missing entry
     * reads as -1, so any value of 0 or more is written first time; e.g. stored 5, new 5, nothing
     * changes.
     */
    public final void putIfGreater(long j, long j2, long j3) {
        if (readCount(j, j2) < j3) {
            getLocalCounter().put(j, Long.valueOf(j2), Long.valueOf(j3));
        }
    }

    /**
     * Writes to the local counter only the entries that are new or larger than what is stored.
     * Smaller or equal values are dropped.
     */
    public final void mergeCounts(long j, ImmutableMap<Long, Long> immutableMap) {
        getLocalCounter().putAll(j, filterNewer(immutableMap, readCounts(j, immutableMap.keySet())));
    }

    public final void setCount(long j, long j2, long j3) {
        getRemoteCounter().put(j, Long.valueOf(j2), Long.valueOf(j3));
    }

    public final void setCounts(long j, Map<Long, Long> map) {
        getRemoteCounter().putAll(j, map);
    }

    /**
     * Stored 7 and new 3 gives 3; stored 3 and new 7 keeps 3; new 0 is always written.
     */
    public final void setCountIfLower(long j, long j2, long j3) {
        LongTable remoteCounter = getRemoteCounter();
        long longValue = remoteCounter.get(j, Long.valueOf(j2)).or(Long.valueOf(-1)).longValue();
        // Keeps the lowest stored value; a zero value always replaces it.
        if (0 == j3 || -1 == longValue || longValue > j3) {
            remoteCounter.put(j, Long.valueOf(j2), Long.valueOf(j3));
        }
    }

    /**
     * Works on the unread counter. Only entries that are new or strictly greater are written, and
     * the table is not touched when none qualify.
     */
    public final void mergeMaxCounts(long j, Map<Long, Long> map) {
        LongTable unreadCounter = getUnreadCounter();
        Map all = unreadCounter.getAll(j, (Collection) map.keySet());
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : map.entrySet()) {
            long longValue = ((Long) entry.getKey()).longValue();
            Long l = (Long) all.get(Long.valueOf(longValue));
            if (l == null || ((Long) entry.getValue()).longValue() > l.longValue()) {
                hashMap.put(Long.valueOf(longValue), entry.getValue());
            }
        }
        if (!hashMap.isEmpty()) {
            unreadCounter.putAll(j, hashMap);
        }
    }

    /**
     * A missing entry reads as -1, so any value of 0 or more is written the first time.
     */
    public final void setIfGreater(long j, long j2, long j3) {
        LongTable unreadCounter = getUnreadCounter();
        if (unreadCounter.get(j, Long.valueOf(j2)).or(Long.valueOf(-1)).longValue() < j3) {
            unreadCounter.put(j, Long.valueOf(j2), Long.valueOf(j3));
        }
    }

    /**
     * Compares with the total counter via getMaxCount, which gives -1 when the entry is missing.
     */
    public final void setCountIfGreater(long j, long j2, long j3) {
        if (getMaxCount(j, j2) < j3) {
            getTotalCounter().put(j, Long.valueOf(j2), Long.valueOf(j3));
        }
    }

    public final void mergeMaxCountMap(long j, ImmutableMap<Long, Long> immutableMap) {
        getTotalCounter().putAll(j, filterNewer(immutableMap, readMaxCounts(j, immutableMap.keySet())));
    }

    private long readCount(long j, long j2) {
        return getLocalCounter().get(j, Long.valueOf(j2)).or(Long.valueOf(-1)).longValue();
    }

    private ImmutableMap<Long, Long> readCounts(long j, ImmutableSet<Long> immutableSet) {
        return getLocalCounter().getAll(j, (Collection) immutableSet);
    }

    // Keeps only the entries whose value is greater than the stored one.
    private ImmutableMap<Long, Long> filterNewer(ImmutableMap<Long, Long> immutableMap, ImmutableMap<Long, Long> immutableMap2) {
        ImmutableMap.Builder builder = new ImmutableMap.Builder();
        for (Map.Entry entry : immutableMap.entrySet()) {
            long longValue = ((Long) entry.getKey()).longValue();
            long longValue2 = ((Long) entry.getValue()).longValue();
            if (!immutableMap2.containsKey(Long.valueOf(longValue)) || immutableMap2.get(Long.valueOf(longValue)).longValue() < longValue2) {
                builder.put(Long.valueOf(longValue), Long.valueOf(longValue2));
            }
        }
        return builder.build();
    }

    private ImmutableMap<Long, Long> readMaxCounts(long j, ImmutableSet<Long> immutableSet) {
        return getTotalCounter().getAll(j, (Collection) immutableSet);
    }
}
