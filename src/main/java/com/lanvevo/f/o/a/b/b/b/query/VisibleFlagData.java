/*
 * Carries a visible flag together with a time value that the constructor passes up to FixedTimed.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

public class VisibleFlagData extends FixedTimed {
    private final boolean visible;

    public VisibleFlagData(long time, boolean visible) {
        super(time);
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
