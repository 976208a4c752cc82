/*
 * Decodes integer execution result codes into ExecResult constants. getCode is private, so nothing
 * outside the enum can read a constant's code.
 */
package com.alsara.corefeatures.status;

public final class ResultCodes {
    public enum ExecResult {
        UNKNOWN(-1),
        SUCCEED(0),
        FAILED(1);

        private final int code;

        private ExecResult(int code) {
            this.code = code;
        }

        /**
         * Only 0 and 1 map to a named result, and any other value, such as 9, returns UNKNOWN.
         */
        public static ExecResult from(int value) {
            ExecResult result = UNKNOWN;
            for (ExecResult execResult : values()) {
                if (execResult.getCode() == value) {
                    result = execResult;
                }
            }
            return result;
        }

        private int getCode() {
            return this.code;
        }
    }
}
