/*
 * Immutable long id wrapper that keeps any value, including 0 or a negative.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

public final class TransferId {
    private final long id;

    public TransferId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
