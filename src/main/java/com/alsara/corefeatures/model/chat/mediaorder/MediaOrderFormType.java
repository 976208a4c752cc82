/*
 * Form kinds, each tied to an integer code.
 */
package com.alsara.corefeatures.model.chat.mediaorder;

public enum MediaOrderFormType {
    UNKNOWN(-1),
    TEXT(0),
    NUMBER_BOLL(1);

    private final int value;

    MediaOrderFormType(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(): 1 yields NUMBER_BOLL, -1 matches UNKNOWN directly, and an
     * unmatched code such as 5 also yields UNKNOWN.
     */
    public static MediaOrderFormType from(int value) {
        MediaOrderFormType defType = UNKNOWN;
        for (MediaOrderFormType type: MediaOrderFormType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }

        return defType;
    }

    public int getValue() {
        return value;
    }
}
