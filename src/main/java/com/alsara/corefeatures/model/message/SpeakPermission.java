/*
 * Maps integer codes to speak-permission settings; from falls back to ALL_MEMBER, so an unmatched
 * code like 9 maps to the same constant as 0.
 */
package com.alsara.corefeatures.model.message;

public enum SpeakPermission {

    ALL_MEMBER(0), NOT_MANAGER(1), NOT_SUPER_MANAGER(2), NOT_ROBOT(3);

    SpeakPermission(final int t) {
        value = t;
    }

    public static SpeakPermission from(final int val) {
        for (final SpeakPermission m : SpeakPermission.values())
            if (m.getValue() == val)
                return m;
        return ALL_MEMBER;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}
