/*
 * Member roles with explicit values 1 to 3, which getValue returns instead of the zero-based
 * ordinal.
 */
package com.alsara.corefeatures.model.membership;

public enum MemberRole {
    COMMON_MEMBER(1),
    MANAGER(2),
    OWNER(3);

    private final int value;

    MemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
