/*
 * Codes signup scenes as 1 to 3 and inherits from Constants. LOGIN here is 2, while REGISTER_LOGIN
 * in AccountScene is 1.
 */
package com.lanvevo.enums.verify;

import com.alsara.lib.behind.client.api.message.types.Constants;

public final class SignupEnums extends Constants {

    public static enum SignupScene {
        REGISTER(1),
        LOGIN(2),
        FORGET_PASSWORD(3);

        private final int value;

        private SignupScene(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
