/*
 * Wraps a Guava loading cache so subclasses supply only loadValue and the hooks for invalidation
 * and bulk insertion. The public methods lock this object, so a miss in get runs loadValue under
 * that lock. Explicit puts bypass the loader, and getAllPresent reads only what is already cached.
 */
package com.alsara.corefeatures.cache2;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.alsara.lib.behind.client.context.ConfigLookup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Bounded Guava loading cache holding at most 1000 entries, filled on a miss by loadValue.
 */
public abstract class LoadingCacheBase<K, V> {
    private final LoadingCache<K, V> cache = CacheBuilder.newBuilder()
            .maximumSize(1000L)
            .build(new CacheLoader<K, V>() {
                @Override
                public V load(K key) {
                    return loadValue(key);
                }
            });

    protected LoadingCacheBase() {}

    public final synchronized V get(K key) {
        // getUnchecked rethrows a failure in loadValue as an unchecked exception, and no value is
        // cached for that key.
        return getLoadingCache().getUnchecked(key);
    }

    public final synchronized void invalidateKey(K key) {
        getLoadingCache().invalidate(key);
        // The hook runs after the entry is gone, so a subclass can drop related state.
        // invalidateAll never calls it.
        onInvalidate(key);
    }

    public final synchronized void invalidateAll() {
        getLoadingCache().invalidateAll();
        // cleanUp does the cache's pending maintenance now instead of waiting for later cache
        // activity.
        getLoadingCache().cleanUp();
    }

    public synchronized void putAll(Map<K, V> entries) {
        // An empty map neither touches the cache nor fires onPutAll.
        if (!entries.isEmpty()) {
            putAllRaw(entries);
            onPutAll(entries);
        }
    }

    /**
     * Reads only entries already cached and never triggers loadValue; missing keys are simply left out
     * of the result.
     */
    protected final Map<K, V> getAllPresent(Set<K> keys) {
        Map<K, V> result = new HashMap<>();
        // asMap is a live view, and looking keys up in it never invokes the loader.
        Map<K, V> present = getLoadingCache().asMap();
        for (Iterator<K> it = keys.iterator(); it.hasNext(); ) {
            K key = it.next();
            if (present.containsKey(key)) {
                result.put(key, present.get(key));
            }
        }
        return result;
    }

    protected abstract void onInvalidate(K key);

    protected abstract V loadValue(K key);

    protected abstract void onPutAll(Map<K, V> entries);

    protected final LoadingCache<K, V> getLoadingCache() {
        return cache;
    }

    protected final long currentUserId() {
        return ConfigLookup.getRecordBase().getCurrentUserId();
    }

    protected final void putRaw(K key, V value) {
        getLoadingCache().put(key, value);
    }

    protected final void putAllRaw(Map<K, V> entries) {
        getLoadingCache().putAll(entries);
    }
}
