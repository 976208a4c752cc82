package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Enabled flag with the group id passed to FixedTimed.
 */
public final class EnabledIdData extends FixedTimed {
    private final boolean enabled;

    public EnabledIdData(long groupId, boolean enabled) {
        super(groupId);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
