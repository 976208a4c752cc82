/*
 * Carries a muted flag together with a time value that the constructor passes up to FixedTimed.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

public class MutedFlagData extends FixedTimed {
    private final boolean muted;

    public MutedFlagData(long time, boolean muted) {
        super(time);
        this.muted = muted;
    }

    public boolean getMuted() {
        return muted;
    }
}
