/*
 * Maps integer message codes to kinds, also the type of a chat's status; from returns UNKNOWN for
 * unmatched codes, so 4 gives VIDEO.
 */
package com.alsara.corefeatures.model.message;

public enum MessageType {

    UNKNOWN(-1),
    TEXT(0),
    FILE(1),
    IMAGE(2),
    SOUND(3),
    VIDEO(4);

    MessageType(final int t) {
        value = t;
    }

    public static MessageType from(final int val) {
        for (final MessageType m : MessageType.values())
            if (m.getValue() == val)
                return m;
        return UNKNOWN;
    }


    public int getValue() {
        return value;
    }

    private final int value;
}
