/*
 * Group vibrate modes keyed by integer code; from turns a code into a mode, or UNKNOWN when none
 * matches.
 */
package com.alsara.corefeatures.model.preference;

public enum GroupVibrateMode {
    UNKNOWN(-1),
    GROUP_OWNER_VIBRATE_ALL_MEMBERS(0),
    USER_VIBRATE_USER(1);

    private final int value;

    private GroupVibrateMode(int value) {
        this.value = value;
    }

    public static GroupVibrateMode from(int value) {
        GroupVibrateMode[] list = values();
        for (GroupVibrateMode e : list) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints the code, so USER_VIBRATE_USER shows as "1"; Enum.valueOf expects the constant
        // name and can't read this back.
        return String.valueOf(value);
    }
}
