/*
 * Maps integer group codes to kinds; from returns GROUP only for 1 and UNKNOWN for every other
 * code, including 0.
 */
package com.alsara.corefeatures.model.message;

public enum ChatGroupType {

    UNKNOWN(-1),
    GROUP(1);

    ChatGroupType(final int t) {
        value = t;
    }

    public int getValue() {
        return value;
    }

    public static ChatGroupType from(final int val) {
        for (final ChatGroupType m : ChatGroupType.values())
            if (m.getValue() == val)
                return m;
        return UNKNOWN;
    }


    private final int value;
}
