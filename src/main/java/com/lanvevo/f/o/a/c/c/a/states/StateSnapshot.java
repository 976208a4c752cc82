/*
 * Immutable record of a NetworkSwitchState together with a version number and an active flag, all
 * returned as constructed.
 */
package com.lanvevo.f.o.a.c.c.a.states;

import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;

public final class StateSnapshot {

    private final NetworkSwitchState state;
    private final long version;

    private final boolean active;

    public StateSnapshot(NetworkSwitchState state, long version, boolean active) {
        this.state = state;
        this.version = version;
        this.active = active;
    }


    public NetworkSwitchState getState() {
        return state;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Only positive versions count as set. For example, 0 or -3 give false and 1 gives true.
     */
    public boolean hasVersion() {
        return 0 < getVersion();
    }

    public boolean isActive() {
        return active;
    }
}
