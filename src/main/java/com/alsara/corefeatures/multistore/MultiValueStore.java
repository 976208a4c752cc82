/*
 * Forwards multi-valued entries for the current id from ClockBase to a DualStore that subclasses
 * supply. Each public method is final and makes exactly one delegation. removeValue goes to
 * setTime and removeRange goes to setExtra, passing start and end unchanged, so DualStore decides
 * what those calls remove. putEntry is the only method with a rule of its own.
 */
package com.alsara.corefeatures.multistore;

import com.google.common.collect.Multimap;
import com.alsara.corefeatures.cache.DualStore;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.pair.IdContent;

import java.util.List;
import java.util.Set;

public abstract class MultiValueStore extends ClockBase {
    public MultiValueStore() {
    }

    public final void removeKey(long key) {
        getBackend().removeItem(getCurrentId(), key);
    }

    public final void putValueEntry(long key, long value) {
        getBackend().updateAt(getCurrentId(), key, value);
    }

    public final void putValueSet(long key, Set<Long> values) {
        getBackend().setIds(getCurrentId(), key, values);
    }

    public final void removeValue(long key, long value) {
        getBackend().setTime(getCurrentId(), key, value);
    }

    /**
     * The type string narrows the lookup. getValuesFiltered adds a target and calls findIdsAt
     * instead.
     */
    public final Set<Long> getValues(long key, String type) {
        return getBackend().findIds(getCurrentId(), key, type);
    }

    public final Set<Long> getValuesFiltered(long key, String type, long target) {
        return getBackend().findIdsAt(getCurrentId(), key, type, target);
    }

    public final long countValues(long key, String type) {
        return getBackend().getCount(getCurrentId(), key, type);
    }

    public final void putEntries(long key, List<IdContent> values) {
        getBackend().saveList(getCurrentId(), key, values);
    }

    /**
     * Saves a whole multimap in one backend call. Unlike putEntry, it does not filter out empty
     * content.
     */
    public final void putAll(Multimap<Long, IdContent> entries) {
        getBackend().saveEntries(getCurrentId(), entries);
    }

    public final void removeRange(long key, long start, long end) {
        getBackend().setExtra(getCurrentId(), key, start, end);
    }

    // Entries without content are not saved.
    protected final void putEntry(long key, IdContent value) {
        // A null value or null content throws here, before the backend is reached.
        if (!value.getContent().isEmpty())
            getBackend().saveEntry(getCurrentId(), key, value);
    }

    protected abstract DualStore getBackend();
}
