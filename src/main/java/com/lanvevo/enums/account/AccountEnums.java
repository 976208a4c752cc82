/*
 * Gives login kinds and device kinds fixed integer codes through getValue.
 */
package com.lanvevo.enums.account;

public final class AccountEnums {

    public static final class LoginEnums {

        /**
         * Codes start at 1. Neither enum has a reverse lookup, so turning an int back into a
         * constant means scanning values().
         */
        public static enum LoginType {
            LOGIN(1),
            SHARING(2);

            private final int value;

            private LoginType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        public static enum DeviceType {
            IPHONE(1),
            IPAD(2),
            ANDROID(3);

            private final int value;

            private DeviceType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

}
