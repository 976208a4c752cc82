/*
 * Decodes integer send result codes, which run from -10 to 6 with gaps, into SendResult constants,
 * and getValue gives a constant's code back.
 */
package com.alsara.corefeatures.status;

public final class SendResults {

    public enum SendResult {
        RECEIVER_NOT_EXIST(-10),
        SENDER_NOT_MEMBER(-9),
        UNKNOWN(-1),
        SUCCEEDED(0),
        IN_DIALOGIST_BLACKLIST(1),
        DIALOGIST_IN_YOUR_BLACKLIST(2),
        DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS(3),
        MEMBER_CHAT_BE_PROHIBITED(4),
        BE_PROHIBITED_BY_MANAGER(5),
        EXIST_ILLEGAL_CHAR(6);

        private final int resultCode;

        private SendResult(int resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * Checks every constant in turn. For example, -10 gives RECEIVER_NOT_EXIST, 6 gives
         * EXIST_ILLEGAL_CHAR, and unused codes such as -5 or 7 give UNKNOWN.
         */
        public static SendResult from(int resCode) {
            SendResult result = UNKNOWN;
            for (SendResult res : values()) {
                if (res.getValue() == resCode) {
                    result = res;
                }
            }
            return result;
        }

        public int getValue() {
            return this.resultCode;
        }
    }
}
