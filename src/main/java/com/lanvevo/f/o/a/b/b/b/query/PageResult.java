/*
 * Holds a long cursor, a boolean more flag and an optional IndexedLabel list.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;
import com.lanvevo.f.n.contact.IndexedLabel;

import java.util.List;

public class PageResult {

    private final long cursor;
    private final boolean more;
    private final Optional<List<IndexedLabel>> items;

    /**
     * The Optional is stored as passed: null is not turned into absent, and a present list stays
     * shared with the caller.
     */
    public PageResult(long cursor, boolean more, Optional<List<com.lanvevo.f.n.contact.IndexedLabel>> items) {
        this.cursor = cursor;
        this.more = more;
        this.items = items;
    }

    public long getCursor() {
        return cursor;
    }

    public boolean isMore() {
        return more;
    }

    public Optional<List<com.lanvevo.f.n.contact.IndexedLabel>> getItems() {
        return items;
    }
}
