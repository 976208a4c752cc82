/*
 * Immutable holder of rid, tuid and sadn, each readable under two names. getRid and getRoomId
 * return the same field, as do getTuid and getUserId.
 */
package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room id, target user id and whether the change is cancelled.
 */
public final class SourceInfo {
    private final long rid;
    private final long tuid;
    private final boolean sadn;

    public SourceInfo(long rid, long tuid, boolean sadn) {
        this.rid = rid;
        this.tuid = tuid;
        this.sadn = sadn;
    }

    public long getRid() {
        return rid;
    }

    public long getTuid() {
        return tuid;
    }

    public boolean getSadn() {
        return sadn;
    }

    public long getRoomId() {
        return rid;
    }

    public long getUserId() {
        return tuid;
    }

    /**
     * Returns sadn itself, so it always agrees with getSadn.
     */
    public boolean isCancel() {
        return sadn;
    }
}
