package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Enabled flag with the group id passed to FixedTimed.
 */
public class EnabledFlagData extends FixedTimed {
    private final boolean enabled;

    public EnabledFlagData(long groupId, boolean enabled) {
        super(groupId);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
