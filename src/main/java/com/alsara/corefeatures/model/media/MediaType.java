/*
 * Maps integer media codes to kinds; from scans the constants and returns UNKNOWN for unmatched
 * codes, so 3 gives IMAGE and 0 gives UNKNOWN.
 */
package com.alsara.corefeatures.model.media;

public enum MediaType {

    UNKNOWN(-1),
    VIDEO(1),
    GIF(2),
    IMAGE(3),
    STICKER(4),
    PREDEFINED(5);

    MediaType(final int t) {
        value = t;
    }

    public int getValue() {
        return value;
    }

    public static MediaType from(final int val) {
        for (final MediaType m : MediaType.values())
            if (m.getValue() == val)
                return m;
        return UNKNOWN;
    }


    private final int value;
}
