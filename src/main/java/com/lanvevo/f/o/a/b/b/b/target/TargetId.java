/*
 * Wraps a single long id that cannot change after construction.
 */
package com.lanvevo.f.o.a.b.b.b.target;

public final class TargetId {
    private final long id;

    public TargetId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
