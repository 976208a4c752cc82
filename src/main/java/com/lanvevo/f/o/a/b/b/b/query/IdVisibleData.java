/*
 * Immutable pair of a numeric id and a visible flag, both fixed at construction and read through
 * getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class IdVisibleData {
    private final long id;
    private final boolean visible;

    public IdVisibleData(long id, boolean visible) {
        this.id = id;
        this.visible = visible;
    }

    public long getId() {
        return id;
    }

    public boolean getVisible() {
        return visible;
    }
}
