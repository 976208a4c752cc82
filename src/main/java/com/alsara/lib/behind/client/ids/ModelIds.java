package com.alsara.lib.behind.client.ids;

import com.google.common.collect.ImmutableSet;
import com.alsara.lib.behind.client.datamodel.a.Valued;

import java.util.Collection;

/**
 * 資料型態共用工具類別。
 */
public final class ModelIds {

    /**
     * Converts to id set.
     *
     * @param rows source rows
     * @return ImmutableSet Long id
     */
    public static ImmutableSet<Long> toIdSet(final Collection<? extends Valued> rows) {
        // ImmutableSet drops duplicates and keeps first-seen order, so rows sharing a recall id
        // give one entry.
        final ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<Long>();
        for (final Valued row : rows) {
            // A row returning a null id makes the builder throw, as ImmutableSet rejects nulls.
            builder.add(row.getRecallId());
        }
        // An empty collection yields an empty set, not null; a null collection throws at the loop.
        return builder.build();
    }
}
