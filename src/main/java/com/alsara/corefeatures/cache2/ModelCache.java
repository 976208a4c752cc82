/*
 * Keeps a lockable map of group models keyed by long; clear only resets that map's lock state.
 */
package com.alsara.corefeatures.cache2;

import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.lib.behind.client.datamodel.a.LockableConcurrentMap;

public abstract class ModelCache<T extends GroupInfo> {
    private final LockableConcurrentMap<Long, T> entries = new LockableConcurrentMap<>();

    public final synchronized void clear() {
        entries.unlock();
    }
}
