package com.lanvevo.f.o.a.b.b.b.query;

import java.util.List;

/**
 * Room id, the user ids it concerns and the flag that says whether they are added or removed.
 */
public final class RidUidsSadnListInput {
    private final long rid;
    private final List<Long> uids;
    private final boolean sadn;

    public RidUidsSadnListInput(long rid, List<Long> uids, boolean sadn) {
        this.rid = rid;
        this.uids = uids;
        this.sadn = sadn;
    }

    public long getRid() {
        return rid;
    }

    public List<Long> getUids() {
        return uids;
    }

    public boolean getSadn() {
        return sadn;
    }

    public long getRoomId() {
        return rid;
    }

    public List<Long> getUserIds() {
        return uids;
    }

    public boolean isEnabled() {
        return sadn;
    }
}
