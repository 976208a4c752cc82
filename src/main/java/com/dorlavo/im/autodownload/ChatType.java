/*
 * Which chats a media rule covers. The int values are what AutoDownloadJson stores, and from maps
 * any unknown int, e.g. 7, to NONE.
 */
package com.dorlavo.im.autodownload;

public enum ChatType {
    NONE(0),
    PRIVATE_CHAT(1),
    GROUP_CHAT(2),
    ALL(3);

    private final int value;

    private ChatType(int value) {
        this.value = value;
    }

    public static ChatType from(int value) {
        for (ChatType type : ChatType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return ChatType.NONE;
    }

    public int getValue() {
        return value;
    }

}
