/*
 * Encodes network transitions as -1 offline, 0 background and 1 online, with -2 kept for UNKNOWN,
 * the fallback of from.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum NetworkSwitchState {
    UNKNOWN(-2), SWITCH_TO_OFFLINE(-1), SWITCH_TO_BACKGROUND(0), SWITCH_TO_ONLINE(1);

    NetworkSwitchState(int value) {
        this.value = value;
    }

    /**
     * A linear scan over the four constants; from(5) or from(-3) returns UNKNOWN.
     */
    public static NetworkSwitchState from(int value) {
        NetworkSwitchState[] states = NetworkSwitchState.values();
        for (NetworkSwitchState state : states) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}
