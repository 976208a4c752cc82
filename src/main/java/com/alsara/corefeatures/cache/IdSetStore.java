package com.alsara.corefeatures.cache;

import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache2.LongSetCache;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

import java.util.Collection;
import java.util.Set;

/**
 * Id set kept in the timeline table and mirrored in a cache; removeIds removes the given ids
 * rather than replacing the set.
 */
public abstract class IdSetStore extends DatabaseAccess {

    public final ImmutableSet<Long> getIds() {
        return this.getCache().getAll();
    }

    public final boolean containsId(long id) {
        return this.getCache().contains(id);
    }

    public final void removeIds(long chatId, Set<Long> ids) {
        this.getStorage().removeAll(chatId, ids);
        this.getCache().removeAll(ids);
    }

    public final void addIds(long chatId, Collection<Long> ids) {
        this.getStorage().addAll(chatId, ids);
        this.getCache().addAll(ids);
    }

    private LongValueTable getStorage() {
        return this.getDatabase().getTimeline();
    }

    protected abstract LongSetCache getCache();
}
