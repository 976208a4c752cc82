/*
 * Pairs an optional Long cursor with an optional list of SyncResponse.ChangeBundle items. Each
 * part may be absent independently, and the getters return both Optionals exactly as constructed.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.alsara.corefeatures.changes.SyncResponse;

import java.util.List;

public final class CursorItems {
    private final Optional<Long> cursor;
    private final Optional<List<SyncResponse.ChangeBundle>> items;

    public CursorItems(Optional<Long> cursor, Optional<List<SyncResponse.ChangeBundle>> items) {
        this.cursor = cursor;
        this.items = items;
    }

    public Optional<Long> getCursor() {
        return cursor;
    }

    public Optional<List<SyncResponse.ChangeBundle>> getItems() {
        return items;
    }


}
