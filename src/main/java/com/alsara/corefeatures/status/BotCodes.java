/*
 * Decodes integer bot status codes into BotStatus constants. getCode is private, so outside code
 * can turn an int into a constant but cannot read a constant's code back.
 */
package com.alsara.corefeatures.status;

public final class BotCodes {
    public enum BotStatus {
        UNKNOWN(-1),
        SUCCEED(0),
        BOT_NOT_PRESENT(1);

        private final int code;

        private BotStatus(int code) {
            this.code = code;
        }

        /**
         * Any code other than 0 or 1, for example 2, returns UNKNOWN.
         */
        public static BotStatus from(int value) {
            BotStatus result = UNKNOWN;
            for (BotStatus status : values()) {
                if (status.getCode() == value) {
                    result = status;
                }
            }
            return result;
        }

        private int getCode() {
            return this.code;
        }
    }
}
