/*
 * Keeps a set of ids in two places: an in-memory LongSetCache and the timeline-total table of the
 * shared database. A separate integer table holds one flag per chat and id. getIds and containsId
 * read only the cache. Additions and removals update the cache first and then the table, so if the
 * table write throws, the cache already holds the change. Flags are stored as 1 or 0 and read back
 * as booleans.
 */
package com.alsara.corefeatures.cache;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache2.LongSetCache;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class FlagStore extends DatabaseAccess {

    public final ImmutableSet<Long> getIds() {
        return this.getCache().getAll();
    }

    /**
     * An absent flag row stays absent. Any stored integer other than 0 reads as true, so 1 or 2
     * give true and 0 gives false.
     */
    public final Optional<Boolean> getFlag(long chatId, long id) {

        return this.getFlagStore()
                .get(chatId, id)
                .transform(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer input) {
                        return toBoolean(input);
                    }

                    public Boolean toBoolean(Integer input) {
                        return input != 0;
                    }
                });
    }

    public void setIds(long chatId, Set<Long> ids) {
        this.getCache().addAll(ids);
        this.getStorage().addAll(chatId, ids);
    }

    public final boolean containsId(long id) {
        return this.getCache().contains(id);
    }

    public final void removeId(long chatId, long id) {
        this.getCache().remove(id);
        this.getStorage().remove(chatId, id);
    }

    public final void removeIds(long chatId, Set<Long> ids) {
        this.getCache().removeAll(ids);
        this.getStorage().removeAll(chatId, ids);
    }

    public final void setFlag(long chatId, long id, boolean value) {
        this.getFlagStore().put(chatId, id, value ? 1 : 0);
    }

    public final void addId(long chatId, long id) {
        // Wraps the single id in a one-element set so it follows the same cache-then-table path as
        // addIds.
        this.addIds(chatId, new HashSet(Collections.singletonList(id)));
    }

    public final void addIds(long chatId, Set<Long> ids) {
        this.getCache().addAll(ids);
        this.getStorage().addAll(chatId, new ArrayList(ids));
    }

    private LongValueTable getStorage() {
        return this.getDatabase().getTimelineTotal();
    }

    protected abstract IntegerTable getFlagStore();

    protected abstract LongSetCache getCache();
}
