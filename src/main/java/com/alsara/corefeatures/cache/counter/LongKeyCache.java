/*
 * In-memory loading cache of long values per long key, backed by a subclass-chosen table scoped to
 * the current user. Loads read the table and yield -1 for keys it lacks. The invalidate and putAll
 * hooks mirror changes into the table. The synchronized update methods compare with what memory or
 * the table already holds, and they write a value to both only when it is strictly greater.
 */
package com.alsara.corefeatures.cache.counter;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache2.LoadingCacheBase;
import com.alsara.lib.behind.client.sqlite.LongTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public abstract class LongKeyCache extends LoadingCacheBase<Long, Long> {
    protected Long getValue(Long l) {
        return getStore().get(currentUserId(), l).or(Long.valueOf(-1));
    }

    protected void removeValue(Long l) {
        getStore().remove(currentUserId(), l);
    }

    @Override
    protected void onInvalidate(Long l) {
        removeValue(l);
    }

    @Override
    protected void onPutAll(Map<Long, Long> map) {
        getStore().putAll(currentUserId(), map);
    }

    @Override
    protected Long loadValue(Long l) {
        return getValue(l);
    }

    protected abstract LongTable getStore();

    protected LongKeyCache() {
    }

    public synchronized Map<Long, Long> loadAll(ImmutableSet<Long> immutableSet) {
        // Keys already in memory are served from it and only the rest are fetched from the table;
        // keys found in neither are left out of the result.
        Map allPresent = getLoadingCache().getAllPresent(immutableSet);
        HashSet hashSet = new HashSet();
        Iterator it = immutableSet.iterator();
        while (it.hasNext()) {
            long longValue = ((Long) it.next()).longValue();
            if (!allPresent.containsKey(Long.valueOf(longValue))) {
                hashSet.add(Long.valueOf(longValue));
            }
        }
        ImmutableMap all = getStore().getAll(currentUserId(), (Collection) hashSet);
        getLoadingCache().putAll(all);
        Map hashMap = new HashMap();
        hashMap.putAll(allPresent);
        hashMap.putAll(all);
        getLoadingCache().putAll(all);
        return hashMap;
    }

    public synchronized void updateIfGreater(long j, long j2) {
        // Memory and the table are both written only on a strictly greater value: with 3 current,
        // 4 is written and 3 does nothing.
        if (j2 > get(Long.valueOf(j)).longValue()) {
            putRaw(Long.valueOf(j), Long.valueOf(j2));
            storeValue(j, j2);
        }
    }

    private void storeValue(long j, long j2) {
        getStore().put(currentUserId(), Long.valueOf(j), Long.valueOf(j2));
    }

    @Override
    public synchronized void putAll(Map<Long, Long> map) {
        // Compares against the values known in memory or in the table, so an entry {1=5} is
        // dropped when 5 or more is already held for key 1.
        Map filterNewer = filterNewer(map);
        if (!filterNewer.isEmpty()) {
            getLoadingCache().putAll(filterNewer);
            getStore().putAll(currentUserId(), filterNewer);
        }
    }

    private Map<Long, Long> filterNewer(Map<Long, Long> map) {
        Map loadAll = loadAll(ImmutableSet.copyOf(map.keySet()));
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : map.entrySet()) {
            Long l = (Long) entry.getKey();
            Long l2 = (Long) entry.getValue();
            Long l3 = (Long) loadAll.get(l);
            if (l3 == null || l2.longValue() > l3.longValue()) {
                hashMap.put(l, l2);
            }
        }
        return hashMap;
    }
}
