/*
 * Points both the counter-store hook and the backend hook of ExtendedLongStore at the shared
 * LatestCache instance. As a result, every inherited read and write, for any subclass, lands in
 * that one cache.
 */
package com.alsara.corefeatures.longstore;

import com.alsara.corefeatures.cache.counter.BaseCounterCache;
import com.alsara.corefeatures.cache.counter.CounterStore;
import com.alsara.corefeatures.cache.counter.LatestCache;

public abstract class ConfiguredLongStore extends ExtendedLongStore {
    public ConfiguredLongStore() {
    }

    @Override
    protected BaseCounterCache getBackend() {
        return getDefaultStore();
    }

    @Override
    protected CounterStore getStore() {
        return getDefaultStore();
    }

    protected final LatestCache getDefaultStore() {
        return LatestCache.getInstance();
    }
}
