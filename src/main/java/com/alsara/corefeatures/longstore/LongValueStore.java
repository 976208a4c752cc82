/*
 * Wraps a counter backend behind key/value calls scoped to the current id. Each final method
 * fetches the backend from the getBackend hook and passes getCurrentId from ClockBase first. Most
 * methods add no checks and forward their arguments unchanged. Several names differ from the
 * backend calls behind them; overwrite calls setCountIfGreater and replaceAll calls
 * mergeMaxCounts. Their effect is therefore set by those backend methods.
 */
package com.alsara.corefeatures.longstore;

import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.cache.counter.BaseCounterCache;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.Map;
import java.util.Set;

public abstract class LongValueStore extends ClockBase {
    public LongValueStore() {
    }

    public final void removeValue(long key) {
        // Goes to removeCount with only the key and no count, so what this leaves stored depends on
        // the backend.
        getBackend().removeCount(getCurrentId(), key);
    }

    public final long getValue(long key) {
        return getBackend().getCount(getCurrentId(), key);
    }

    public final void putValue(long key, long count) {
        getBackend().setCount(getCurrentId(), key, count);
    }

    public final void putValues(Map<Long, Long> values) {
        getBackend().setCounts(getCurrentId(), values);
    }

    public final void putValueIfLower(long key, long count) {
        // Uses setCountIfLower, not an addition, so the stored value is never the sum of old and new.
        getBackend().setCountIfLower(getCurrentId(), key, count);
    }

    /**
     * Three reads over a key set differ by backend call and by type: getCounts and getMaxCounts
     * return ImmutableMap, while getCountMap returns a plain Map.
     */
    public final ImmutableMap<Long, Long> getValues(Set<Long> keys) {
        return getBackend().getCounts(getCurrentId(), keys);
    }

    public final Map<Long, Long> getAllValues(Set<Long> keys) {
        return getBackend().getCountMap(getCurrentId(), keys);
    }

    /**
     * Reads through getMaxCounts, not getCounts as getValues does.
     */
    public final ImmutableMap<Long, Long> fetchValues(Set<Long> keys) {
        return getBackend().getMaxCounts(getCurrentId(), keys);
    }

    public final void putImmutableValues(ImmutableMap<Long, Long> entries) {
        getBackend().mergeCounts(getCurrentId(), entries);
    }

    /**
     * While the contact service is not ready, nothing is written or reported, so the update is
     * lost rather than deferred.
     */
    public final void updateIfEnabled(long key, long sequenceNumber) {
        if (Services.getContactService().isReady())
            getBackend().setIfGreater(getCurrentId(), key, sequenceNumber);
    }

    public final void replaceAll(Map<Long, Long> maxCounts) {
        getBackend().mergeMaxCounts(getCurrentId(), maxCounts);
    }

    public final void overwrite(long key, long count) {
        getBackend().setCountIfGreater(getCurrentId(), key, count);
    }

    public final void replaceAllImmutable(ImmutableMap<Long, Long> maxCounts) {
        getBackend().mergeMaxCountMap(getCurrentId(), maxCounts);
    }

    /**
     * Protected, so only subclasses reach putIfGreater directly.
     */
    protected final void store(long key, long count) {
        getBackend().putIfGreater(getCurrentId(), key, count);
    }

    /**
     * Called again for each operation; no backend reference is kept here.
     */
    protected abstract BaseCounterCache getBackend();
}
