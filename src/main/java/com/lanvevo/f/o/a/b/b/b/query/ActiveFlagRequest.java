/*
 * Adds a final active flag to FixedTimed, passing time to the superclass constructor before it
 * stores the flag.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class ActiveFlagRequest extends com.alsara.lib.behind.client.datamodel.a.FixedTimed {
    private final boolean active;

    public ActiveFlagRequest(long time, boolean active) {
        super(time);

        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
