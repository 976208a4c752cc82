/*
 * Extends FixedTimed with a final enabled flag and forwards time to the superclass; the class is
 * not final.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public class FlagRequest extends com.alsara.lib.behind.client.datamodel.a.FixedTimed {
    private final boolean enabled;

    public FlagRequest(long time, boolean enabled) {
        super(time);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
