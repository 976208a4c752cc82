/*
 * Holds one owner's id set in memory, backed by a LongValueTable keyed by the subclass's owner id.
 * The list loads lazily: the first synchronized read or write locks it and copies in the stored
 * values, and the lock marks it as loaded. addId and removeId update memory and then the table,
 * and replaceAll rewrites both. clear only unlocks the list, so the next access runs the load step
 * again.
 */
package com.alsara.corefeatures.cache;

import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.datamodel.a.LockableList;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

import java.util.List;

public abstract class IdSetCache {

    private final LockableList<Long> ids = new LockableList<>();
    private final LongValueTable storage;

    protected IdSetCache(LongValueTable storage) {

        this.storage = storage;
    }

    public synchronized ImmutableSet<Long> getIds() {

        this.loadIfNeeded();
        return ImmutableSet.copyOf(this.ids);
    }

    public synchronized boolean contains(long id) {

        this.loadIfNeeded();
        return this.ids.contains(id);
    }

    public synchronized void removeId(long id) {

        this.loadIfNeeded();
        this.ids.remove(id);
        this.getStorage().remove(this.getOwnerId(), id);
    }

    public void clear() {

        this.ids.unlock();
    }

    public synchronized void addId(long id) {

        this.loadIfNeeded();
        this.ids.add(id);
        this.getStorage().add(this.getOwnerId(), id);
    }

    public synchronized void replaceAll(List<Long> ids) {

        this.resetWith(ids);
        this.saveAll(ids);
    }

    private synchronized void loadIfNeeded() {

        // Locking before addAll marks the list as loaded, so this step runs once until clear or
        // resetWith unlocks it.
        if (!this.ids.isLocked()) {
            this.ids.lock();
            this.ids.addAll(this.getStorage().loadValues(this.getOwnerId()));
        }
    }

    private void saveAll(List<Long> ids) {
        LongValueTable storage = this.getStorage();
        storage.reset(this.getOwnerId());
        storage.addAll(this.getOwnerId(), ids);
    }

    private void resetWith(List<Long> ids) {
        this.ids.unlock();
        this.ids.lock();
        this.ids.addAll(ids);
    }

    private LongValueTable getStorage() {
        return this.storage;
    }

    protected abstract long getOwnerId();
}
