/*
 * Immutable pair of an entity id, handled by IdentifiedEntity, and a long cursor value that is
 * returned unchanged.
 */
package com.lanvevo.chat.model.cursor;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class ReadCursor extends IdentifiedEntity {

    private final long cursor;

    public ReadCursor(long id, long cursor) {
        super(id);
        this.cursor = cursor;
    }

    public long getCursor() {
        return cursor;
    }

}
