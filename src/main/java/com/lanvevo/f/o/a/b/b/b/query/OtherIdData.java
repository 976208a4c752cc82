package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Expiry hours with the group id passed to FixedTimed.
 */
public final class OtherIdData extends FixedTimed {
    private final long hours;

    public OtherIdData(long groupId, long hours) {
        super(groupId);
        this.hours = hours;
    }

    public long getHours() {
        return hours;
    }
}
