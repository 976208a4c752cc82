package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Expiry hours with the time passed to FixedTimed.
 */
public final class OtherIdData extends FixedTimed {
    private final long hours;

    public OtherIdData(long time, long hours) {
        super(time);
        this.hours = hours;
    }

    public long getHours() {
        return hours;
    }
}
