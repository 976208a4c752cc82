/*
 * Group member roles, each bound to an integer code, with a lookup from a code back to its role.
 */
package com.lanvevo.bot.type;

public enum GroupRole {
    /**
     * 群成员角色：群主
     */
    OWNER(0x0004),
    /**
     * 群成员角色：超级管理员
     */
    SUPER_MANAGER(0x0005),
    /**
     * 群成员角色：管理员
     */
    MANAGER(0x0006),
    /**
     * 群成员角色：普通成员
     */
    MEMBER(0x2328);

    GroupRole(int role) {
        this.value = role;
    }

    private final int value;

    public int getValue() {
        return value;
    }

    /**
     * A code that matches no role returns MEMBER rather than a separate unknown value; for
     * example, 7 gives MEMBER.
     */
    public static GroupRole from(int role) {
        for (GroupRole type : GroupRole.values()) {
            if (type.getValue() == role) {
                return type;
            }
        }
        return MEMBER;
    }
}
