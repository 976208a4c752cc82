/*
 * Binds both store hooks of ExtendedLongStore to the shared CountCache instance. All inherited
 * per-id reads and writes therefore go to that single cache.
 */
package com.alsara.corefeatures.longstore;

import com.alsara.corefeatures.cache.counter.BaseCounterCache;
import com.alsara.corefeatures.cache.counter.CountCache;
import com.alsara.corefeatures.cache.counter.CounterStore;

public abstract class DefaultLongStore extends ExtendedLongStore {
    public DefaultLongStore() {
    }

    @Override
    protected BaseCounterCache getBackend() {
        return getDefaultStore();
    }

    @Override
    protected CounterStore getStore() {
        return getDefaultStore();
    }

    protected final CountCache getDefaultStore() {
        return CountCache.getInstance();
    }
}
