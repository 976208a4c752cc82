/*
 * Maps integer chat codes to chat kinds; from scans the constants, so 0 gives GROUP_CHAT and an
 * unmatched code like 7 gives UNKNOWN.
 */
package com.alsara.corefeatures.model.message;

public enum ChatType {

    UNKNOWN(-1),
    GROUP_CHAT(0),
    PRIVATE_CHAT(1),
    SECURED_PRIVATE_CHAT(2);

    ChatType(final int t) {
        value = t;
    }

    public static ChatType from(final int val) {
        for (final ChatType m : ChatType.values())
            if (m.getValue() == val)
                return m;
        return UNKNOWN;
    }


    public int getValue() {
        return value;
    }

    private final int value;
}
