/*
 * Pairs an optional Long cursor with an optional list of ChatDetail items, and checks the cursor
 * for the same -1 marker that SyncBatch checks on its version.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;

public final class SyncCursor {

    private final Optional<Long> cursor;

    private final Optional<ImmutableList<ChatDetail>> items;

    public SyncCursor(Optional<Long> cursor, Optional<ImmutableList<ChatDetail>> items) {
        this.cursor = cursor;
        this.items = items;
    }

    public Optional<Long> getCursor() {
        return cursor;
    }

    public Optional<ImmutableList<ChatDetail>> getItems() {
        return items;
    }

    // True when the cursor is present and equals the -1 marker.
    public boolean hasNoCursor() {
        // The local is named version but holds the cursor. Absent gives false and Optional.of(-1L)
        // gives true. The isPresent check comes first because get on an absent Optional throws
        // IllegalStateException.
        final Optional<Long> version = getCursor();
        return version.isPresent() && -1 == version.get();
    }
}
