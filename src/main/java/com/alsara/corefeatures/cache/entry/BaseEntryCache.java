/*
 * Stores raw strings in a subclass-chosen text table, addressed by two longs passed through as the
 * table's owner id and key; subclasses encode and decode the strings.
 */
package com.alsara.corefeatures.cache.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.DatabaseAccess;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class BaseEntryCache extends DatabaseAccess {
    public final void deleteEntry(long j, long j2) {
        getStore().remove(j, Long.valueOf(j2));
    }

    protected final Optional<String> getRaw(long j, long j2) {
        return getStore().get(j, Long.valueOf(j2));
    }

    final void putRaw(long j, long j2, String str) {
        getStore().put(j, Long.valueOf(j2), str);
    }

    protected abstract TextTable getStore();
}
