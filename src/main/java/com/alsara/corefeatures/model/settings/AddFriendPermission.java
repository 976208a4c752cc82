/*
 * Maps the integer codes 0, 1 and 2 to friend-request permissions, both ways.
 */
package com.alsara.corefeatures.model.settings;

public enum AddFriendPermission {
    /** 禁止加为好友 */
    DISABLE(0),

    /// <summary>
    /// 允许加为好友
    /// </summary>
    ENABLE_TO_ALL(1),

    ENABLE_TO_CONTACT(2)
    ;

    private final int value;

    private AddFriendPermission(int aValue) {
        this.value = aValue;
    }

    public int getValue() {
        return this.value;
    }

    public static AddFriendPermission from(int aValue) {
        // Scans values() in order; a code with no match, such as 5 or -1, yields ENABLE_TO_ALL
        // rather than an error.
        AddFriendPermission addFriendPermission = ENABLE_TO_ALL;
        for(AddFriendPermission item : values()) {
            if(item.getValue() == aValue) {
                addFriendPermission = item;
                break;
            }

        }

        return addFriendPermission;
    }
}
