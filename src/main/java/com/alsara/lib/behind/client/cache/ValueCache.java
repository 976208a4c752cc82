/*
 * Wraps a Guava LoadingCache capped at 10000 entries, with subclasses supplying loadValue for
 * misses. get loads through that hook, put stores directly, and clear invalidates every entry and
 * then runs pending cleanup.
 */
package com.alsara.lib.behind.client.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

public abstract class ValueCache<K, V> {
    private final LoadingCache<K, V> cache;

    protected ValueCache() {
        // Size-bound eviction can drop any entry once the cap is exceeded, after which get falls
        // back to loadValue for that key.
        cache = CacheBuilder.newBuilder().maximumSize(10000).build(new CacheLoader<K, V>() {
            @Override
            public V load(K productKey) {
                return loadValue(productKey);
            }
        });
    }

    public final synchronized V get(K key) {
        return getCache().getUnchecked(key);
    }

    public final synchronized void clear() {
        getCache().invalidateAll();
        getCache().cleanUp();
    }

    public void put(K key, V value) {
        getCache().put(key, value);
    }

    protected abstract V loadValue(K key);
    protected final LoadingCache<K, V> getCache() {
        return cache;
    }

}
