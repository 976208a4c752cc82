/*
 * Detail display settings keyed by integer code; from returns the constant whose code matches,
 * e.g. from(2) gives DO_NOT_SHOW_DETAILS, and UNKNOWN otherwise.
 */
package com.alsara.corefeatures.model.settings;

public enum DetailDisplayMode {
    UNKNOWN(-1),
    DISABLED(0),
    ENABLED(1),
    DO_NOT_SHOW_DETAILS(2);

    private final int value;

    private DetailDisplayMode(int value) {
        this.value = value;
    }

    public static DetailDisplayMode from(int value) {
        DetailDisplayMode[] list = values();
        for (DetailDisplayMode e : list) {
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
