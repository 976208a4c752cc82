package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Another id with the time passed to FixedTimed.
 */
public final class OtherIdData extends FixedTimed {
    private final long otherId;

    public OtherIdData(long time, long otherId) {
        super(time);
        this.otherId = otherId;
    }

    public long getOtherId() {
        return otherId;
    }
}
