/*
 * Codes the source a friend was added from, and maps ints back through from().
 */
package com.lanvevo.enums.friend;

/**
 * 好友相关枚举
 */
public final class FriendEnums {

    /**
     * 添加好友来源
     */
    public static enum FriendSource {
        UNKNOW(-1),
        USER_ID(1),
        USERNAME(2),
        NAME_CARD(3),
        QR_CODE(4),
        ROOM(5),
        STRANGER(6),
        ADDRESS_BOOK(7),
        GROUP_BLACKLIST(8);

        private final int value;

        private FriendSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(): from(4) yields QR_CODE, and any code outside -1 and 1 to 8,
         * such as 0, yields UNKNOW.
         */
        public static FriendSource from(int value) {
            for (FriendSource source : FriendSource.values()) {
                if (value == source.getValue()) {
                    return source;
                }
            }

            return UNKNOW;
        }
    }

}
