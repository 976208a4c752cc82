package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room id and network id of the room to leave.
 */
public final class ItemModel {
    private final long rid;
    private final long nwid;

    public ItemModel(long rid, long nwid) {
        this.rid = rid;
        this.nwid = nwid;
    }

    public long getRid() {
        return rid;
    }

    public long getNwid() {
        return nwid;
    }

    public long getId() {
        return rid;
    }
}
