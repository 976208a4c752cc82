/*
 * Immutable holder of rid and tuid, both set once in the constructor and returned as given by the
 * getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room id and target user id.
 */
public final class RidTargetUserInput {
    private final long rid;
    private final long tuid;

    public RidTargetUserInput(long rid, long tuid) {
        this.rid = rid;
        this.tuid = tuid;
    }

    public long getRid() {
        return rid;
    }

    public long getTuid() {
        return tuid;
    }
}
