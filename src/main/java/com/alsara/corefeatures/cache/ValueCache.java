package com.alsara.corefeatures.cache;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.alsara.corefeatures.events2.EventHub;
import com.alsara.corefeatures.messages.adapters.SessionAdapter;
import com.alsara.corefeatures.timestamp.Timestamp;
import com.alsara.lib.behind.client.context.ServiceLookup;

/**
 * Per-target cache of name lookups, bounded to 1000 entries, filled from the item store for the
 * current user.
 */
public abstract class ValueCache {

    private final LoadingCache<Long, StringLookup> cache;

    protected ValueCache() {

        this.cache = CacheBuilder
                .newBuilder()
                .maximumSize(1000L)
                .build(
                        new CacheLoader<Long, StringLookup>() {
                            @Override
                            public StringLookup load(Long key) throws Exception {
                                return loadLookup(key);
                            }

                            public StringLookup loadLookup(Long targetId) throws Exception {
                                return new StringLookup(getItemStore().getNames(getCurrentUserId(), targetId));
                            }
                        }
                );
        // Session timestamp events invalidate the entry keyed by the timestamp's value, so the
        // next read reloads it.
        EventHub.getInstance().addListener(new InvalidationListener());
    }

    /**
     * getUnchecked wraps a loader exception in an unchecked exception.
     */
    public Optional<String> getValue(long targetId, long referenceId) {
        return this.cache.getUnchecked(targetId).find(referenceId);
    }

    public void invalidateAll() {
        this.cache.invalidateAll();
        this.cache.cleanUp();
    }

    protected abstract ItemStore getItemStore();

    private long getCurrentUserId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    private void invalidateEntry(Timestamp timestamp) {
        this.cache.invalidate(timestamp.getValue());
    }

    private class InvalidationListener extends SessionAdapter {

        @Override
        public void visit(Timestamp timestamp) {
            invalidateEntry(timestamp);
        }
    }
}
