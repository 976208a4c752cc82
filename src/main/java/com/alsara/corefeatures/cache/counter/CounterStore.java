/*
 * Adds a fifth counter table that is the same gauge table for every subclass. It is read and
 * written by user id and key, with no comparison against stored values, while the other four
 * tables stay with the subclass.
 */
package com.alsara.corefeatures.cache.counter;

import com.google.common.collect.ImmutableMap;
import com.alsara.lib.behind.client.sqlite.LongTable;

import java.util.Collection;
import java.util.Set;

public abstract class CounterStore extends BaseCounterCache {
    public final ImmutableMap<Long, Long> fetchCounts(long userId, Set<Long> keys) {
        return getRemote().getAll(userId, (Collection) keys);
    }

    public final void putCountRemote(long userId, long key, long count) {
        getRemote().put(userId, Long.valueOf(key), Long.valueOf(count));
    }

    public final void putCounts(long userId, ImmutableMap<Long, Long> counts) {
        getRemote().putAll(userId, counts);
    }

    private LongTable getRemote() {
        return getDatabase().getGaugeN();
    }
}
