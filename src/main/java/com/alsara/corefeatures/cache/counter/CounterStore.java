package com.alsara.corefeatures.cache.counter;

import com.google.common.collect.ImmutableMap;
import com.alsara.lib.behind.client.sqlite.LongTable;

import java.util.Collection;
import java.util.Set;

/**
 * Adds access to the shared count table, which all subclasses use alike.
 */
public abstract class CounterStore extends BaseCounterCache {
    public final ImmutableMap<Long, Long> fetchCounts(long j, Set<Long> set) {
        return getRemote().getAll(j, (Collection) set);
    }

    public final void putCountRemote(long j, long j2, long j3) {
        getRemote().put(j, Long.valueOf(j2), Long.valueOf(j3));
    }

    public final void putCounts(long j, ImmutableMap<Long, Long> immutableMap) {
        getRemote().putAll(j, immutableMap);
    }

    private LongTable getRemote() {
        return getDatabase().getGaugeN();
    }
}
