/*
 * Maps stored integer codes to group kinds; from() falls back to NORMAL_GROUP, not UNKNOW, for
 * unmatched codes.
 */
package com.alsara.corefeatures.model.group;

public enum GroupType {
    UNKNOW(-1),

    NORMAL_GROUP(1),

    CHANNEL_GROUP(2),

    DISCUSS_GROUP(3);

    private final int value;

    GroupType(int value) {
        this.value = value;
    }

    public static GroupType from(int value) {
        for (GroupType type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        // Example: from(-1) gives UNKNOW, but from(7) gives NORMAL_GROUP.
        return NORMAL_GROUP;
    }

    public int getValue() {
        return value;
    }
}
