/*
 * Holds a lazily loaded set of long ids for the current user, read from the LongValueTable that a
 * subclass supplies. The set's lock flag means "loaded". Every method except clear first calls
 * ensureLoaded, which fills the set from the table once. clear only unlocks the set, so the next
 * access reloads it.
 */
package com.alsara.corefeatures.cache2;

import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.context.ConfigLookup;
import com.alsara.lib.behind.client.datamodel.a.LockableHashSet;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

import java.util.Collection;

public abstract class LongSetCache {
    private final LockableHashSet<Long> ids = new LockableHashSet<>();

    public final synchronized ImmutableSet<Long> getAll() {
        ensureLoaded();
        // Returns a copy, so the caller sees no later changes.
        return ImmutableSet.copyOf(ids);
    }

    public final synchronized boolean contains(long id) {
        ensureLoaded();
        return ids.contains(id);
    }

    public final synchronized void remove(long id) {
        ensureLoaded();
        ids.remove(id);
    }

    public final synchronized void removeAll(Collection<Long> snapshot) {
        ensureLoaded();
        ids.removeAll(snapshot);
    }

    protected abstract LongValueTable getLoader();

    public final synchronized void clear() {
        ids.unlock();
    }

    public final synchronized void addAll(Collection<Long> sequenceIds) {
        ensureLoaded();
        ids.addAll(sequenceIds);
    }

    // Fills the set from the table the first time it is accessed after being reset.
    private synchronized void ensureLoaded() {
        if (!ids.isLocked()) {
            // Locking before the load marks the set as loaded, so this table read happens once per
            // reset.
            ids.lock();
            ids.addAll(getLoader().loadValues(currentUserId()));
        }
    }

    protected final long currentUserId() {
        return ConfigLookup.getRecordBase().getCurrentUserId();
    }
}
