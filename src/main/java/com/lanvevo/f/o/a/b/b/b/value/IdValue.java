/*
 * Holds one long id, set in the constructor and only read afterwards.
 */
package com.lanvevo.f.o.a.b.b.b.value;

public final class IdValue {
    private final long id;


    public IdValue(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
