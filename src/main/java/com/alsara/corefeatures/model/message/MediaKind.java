/*
 * Maps integer codes to picture or video; with no unknown constant, from returns PICTURE for
 * unmatched codes such as 3.
 */
package com.alsara.corefeatures.model.message;

public enum MediaKind {

    PICTURE(1),
    VIDEO(2);

    MediaKind(final int t) {
        value = t;
    }

    public int getValue() {
        return value;
    }

    public static MediaKind from(final int val) {
        for (final MediaKind m : MediaKind.values())
            if (m.getValue() == val)
                return m;
        return PICTURE;
    }


    private final int value;
}
