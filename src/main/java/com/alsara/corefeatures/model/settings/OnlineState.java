/*
 * Online recency states mapped to integer codes; from gives the matching constant, or UNKNOWN for
 * codes outside -1 to 1.
 */
package com.alsara.corefeatures.model.settings;

public enum OnlineState {
    UNKNOWN(-1),
    BEEN_ONLINE_RECENTLY(0),
    NOT_ONLINE_FOR_A_LONG_TIME(1);

    private final int value;

    private OnlineState(int value) {
        this.value = value;
    }

    public static OnlineState from(int value) {
        OnlineState[] list = values();
        for (OnlineState e : list) {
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
