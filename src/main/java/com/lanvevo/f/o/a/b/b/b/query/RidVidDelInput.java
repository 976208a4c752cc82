package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Room id, the id of the record and whether it is deleted.
 */
public final class RidVidDelInput {
    private final long rid;
    private final long vid;
    private final boolean del;

    public RidVidDelInput(long rid, long vid, boolean del) {
        this.rid = rid;
        this.vid = vid;
        this.del = del;
    }

    public long getRid() {
        return rid;
    }

    public long getVid() {
        return vid;
    }

    public boolean getDel() {
        return del;
    }
}
