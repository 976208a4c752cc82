/*
 * Adds a CounterStore to LongValueStore and by default routes the inherited backend through it. A
 * subclass that returns one object from getStore therefore serves both sets of calls. Each added
 * operation is final and passes the current id from ClockBase as the store's first argument.
 */
package com.alsara.corefeatures.longstore;

import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.cache.counter.BaseCounterCache;
import com.alsara.corefeatures.cache.counter.CounterStore;

import java.util.Set;

public abstract class ExtendedLongStore extends LongValueStore {
    public ExtendedLongStore() {
    }

    @Override
    protected BaseCounterCache getBackend() {
        return getStore();
    }

    public final ImmutableMap<Long, Long> fetchImmutableValues(Set<Long> keys) {
        return getStore().fetchCounts(getCurrentId(), keys);
    }

    public final void putValueRemote(long key, long sequenceNumber) {
        getStore().putCountRemote(getCurrentId(), key, sequenceNumber);
    }

    public final void putImmutable(ImmutableMap<Long, Long> largerCounts) {
        getStore().putCounts(getCurrentId(), largerCounts);
    }

    protected abstract CounterStore getStore();
}
