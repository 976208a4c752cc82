/*
 * Codes verify actions as 1 to 3. Its CANCEL is 3, while ToggleAction.CANCEL is 2, so codes from
 * the two enums differ.
 */
package com.lanvevo.enums.verify;

public final class VerifyEnums {

    public static final class VerifyHolder {

        public static enum VerifyAction {
            CHECK(1),
            AUTHORIZE(2),
            CANCEL(3);

            private final int value;

            private VerifyAction(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

}
