/*
 * Decodes upgrade states: 0 upgrade optional, 1 upgrade required, 2 none; getValue is private.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum UpgradeState {
    UNKNOWN(-1), COULD_UPGRADE(0), MUST_UPGRADE(1), NO_UPGRADE(2);

    UpgradeState(int value) {
        this.value = value;
    }

    public static UpgradeState from(int value) {
        UpgradeState[] values = UpgradeState.values();
        for (UpgradeState state : values) {
            if (state.getValue() == value) {
                return state;
            }
        }
        // Any other code yields UNKNOWN (-1).
        return UNKNOWN;
    }

    private int getValue() {
        return value;
    }

    private final int value;
}
