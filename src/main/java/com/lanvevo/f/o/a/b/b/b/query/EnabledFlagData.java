package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Enabled flag with the time passed to FixedTimed.
 */
public class EnabledFlagData extends FixedTimed {
    private final boolean enabled;

    public EnabledFlagData(long time, boolean enabled) {
        super(time);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
