/*
 * Profile visibility levels with integer codes 0 to 2 and -1 for UNKNOWN; from scans values() and
 * returns UNKNOWN for any other code.
 */
package com.alsara.corefeatures.model.settings;

public enum ProfileVisibility {
    UNKNOWN(-1),
    INVISIBLE(0),
    VISIBLE_TO_ALL(1),
    VISIBLE_TO_CONTACTS(2);

    private final int value;

    private ProfileVisibility(int value) {
        this.value = value;
    }

    public static ProfileVisibility from(int value) {
        ProfileVisibility[] list = values();
        for (ProfileVisibility e : list) {
            if (e.getValue() == value) {
                return e;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
