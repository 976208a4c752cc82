/*
 * Numeric codes for the search filter categories, with a lookup from a code back to its constant.
 */
package com.dorlavo.im.chat.searchmessage;

public enum SearchMessageType {
    PICTURE(1),
    VIDEO(2),
    FILE(3),
    LINK(4),
    DATE(5),
    GROUP_MEMBER(6);
    private final int value;

    SearchMessageType(int value) {
        this.value = value;
    }

    public static SearchMessageType from(int value) {
        for (SearchMessageType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Any unknown code, such as 0 or 7, falls back to PICTURE instead of failing.
        return PICTURE;
    }

    public int getValue() {
        return value;
    }
}
