/*
 * Page of ChatDetail items with an optional Long cursor and an optional Integer limit. Each of the
 * three parts may be absent independently, and the getters return them as constructed.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;

public final class CursorPage {
    private final Optional<Long> cursor;
    /**
     * The limit is only carried here. Nothing in this class checks it against the number of items,
     * so a page may hold more or fewer items than the limit.
     */
    private final Optional<Integer> limit;

    private final Optional<ImmutableList<ChatDetail>> items;

    public CursorPage(Optional<Long> cursor, Optional<Integer> limit,
                      Optional<ImmutableList<ChatDetail>> items) {
        this.cursor = cursor;
        this.limit = limit;
        this.items = items;
    }

    public Optional<Long> getCursor() {
        return cursor;
    }

    public Optional<Integer> getLimit() {
        return limit;
    }

    public Optional<ImmutableList<ChatDetail>> getItems() {
        return items;
    }
}
