/*
 * Immutable holder of rid, tuid and ban, each fixed at construction and returned unchanged by its
 * getter.
 */
package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room id, target user id and ban type.
 */
public final class RidUserBanInput {
    private final long rid;
    private final long tuid;
    /**
     * Any int is accepted here, with no range check; its meaning is left to whoever reads getBan.
     */
    private final int ban;

    public RidUserBanInput(long rid, long tuid, int ban) {
        this.rid = rid;
        this.tuid = tuid;
        this.ban = ban;
    }

    public long getRid() {
        return rid;
    }

    public long getTuid() {
        return tuid;
    }

    public int getBan() {
        return ban;
    }
}
