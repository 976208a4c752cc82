/*
 * Immutable pair of a numeric id and a boolean flag, both fixed in the constructor and read
 * through getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class IdFlagData {
    private final long id;
    private final boolean flag;

    public IdFlagData(long id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }

    public long getId() {
        return id;
    }

    public boolean getFlag() {
        return flag;
    }
}
