/*
 * Friend relationship states with integer codes 0 to 2; there is no lookup from a code back to a
 * constant.
 */
package com.lanvevo.bot.type;

/**
 * 好友状态
 */
public enum FriendStatus {
    /**
     * 好友关系类型：已经是好友
     */
    FRIEND(0),
    /**
     * 好友关系类型：不是好友
     */
    NOT_FRIEND(1),
    /**
     * 好友关系类型：对方不是本应用用户
     */
    NOT_METOO_USER(2);

    private final int value;

    FriendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
