/*
 * Codes account scenes as ints. BIND_PHONE is 7 and FORGET_PASSWORD is 2, unlike SignupScene's 3,
 * so the two sets of codes cannot be swapped.
 */
package com.lanvevo.enums.verify;

import com.alsara.lib.behind.client.api.message.types.MessageKinds;

public final class AccountSceneEnums extends MessageKinds {

    public static enum AccountScene {
        REGISTER_LOGIN(1),
        FORGET_PASSWORD(2),
        BIND_PHONE(7);

        private final int value;

        private AccountScene(int value) { this.value = value; }

        public int getValue() { return this.value; }
    }
}
