/*
 * Caches integer counts per key for the current user on top of an IntegerTable. Cache misses are
 * loaded from the table, bulk puts are written back to it, and invalidating a key deletes its row.
 * getCounts resolves many keys at once: first from the cache, then from the table.
 */
package com.alsara.corefeatures.cache.chat;

import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache2.LoadingCacheBase;
import com.alsara.lib.behind.client.sqlite.IntegerTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CountCache extends LoadingCacheBase<Long, Integer> {
    @Override
    protected void onInvalidate(Long key) {
        deleteCount(key);
    }

    @Override
    protected Integer loadValue(Long key) {
        return getCount(key);
    }

    private final IntegerTable dao;

    protected CountCache(IntegerTable dao) {
        this.dao = dao;
    }

    /**
     * Synchronized, so the cache lookup, table load and back-fill happen as one step. Keys found
     * in neither the cache nor the table are cached as 0 but left out of the returned map. For
     * example, with keys {1,2,3}, key 1 cached as 4 and key 2 stored as 7, the result is {1:4,
     * 2:7} and key 3 is cached as 0.
     */
    public final synchronized Map<Long, Integer> getCounts(ImmutableSet<Long> keys) {
        // Work on a copy; keys found in the cache or the table are removed as they are resolved
        final Set<Long> temp = new HashSet<>(keys);
        Map<Long, Integer> foundMappings = new HashMap<>();
        final Map<Long, Integer> cached = getAllPresent(temp);
        foundMappings.putAll(cached);
        temp.removeAll(cached.keySet());
        if (!temp.isEmpty()) {
            Map<Long, Integer> tmp = loadCounts(temp);
            if (!tmp.isEmpty()) {
                putAllRaw(tmp);
                foundMappings.putAll(tmp);
                temp.removeAll(tmp.keySet());
            }
            // Caching a zero lets the next getCounts find these keys with getAllPresent instead of
            // querying the table again.
            for (Long lid : temp) {
                putRaw(lid, 0);
            }
        }
        return foundMappings;
    }

    protected final Integer getCount(Long key) {
        final int count = getCountDao().get(currentUserId(), key)
                .or(0);
        // A missing row reads as 0, and a negative stored count is also returned as 0, so loaded
        // values are never below zero.
        return count <= 0 ? 0 : count;
    }

    protected void deleteCount(Long key) {
        getCountDao().remove(currentUserId(), key);
    }

    @Override
    protected void onPutAll(Map<Long, Integer> map) {
        getCountDao().putAll(currentUserId(), map);
    }

    private IntegerTable getCountDao() {
        return dao;
    }

    private Map<Long, Integer> loadCounts(Set<Long> keys) {
        return getCountDao().getAll(currentUserId(), keys);
    }
}
