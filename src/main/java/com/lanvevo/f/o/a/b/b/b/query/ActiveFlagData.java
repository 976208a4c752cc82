package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Active flag with the group id passed to FixedTimed.
 */
public final class ActiveFlagData extends FixedTimed {
    private final boolean active;

    public ActiveFlagData(long groupId, boolean active) {
        super(groupId);
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }
}
