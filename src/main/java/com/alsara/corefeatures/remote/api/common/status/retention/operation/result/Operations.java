/*
 * Translates integer operation-result codes into OperationResult constants, and getValue returns
 * the code a constant was built with.
 */
package com.alsara.corefeatures.remote.api.common.status.retention.operation.result;

public final class Operations {
    public enum OperationResult {
        UNKNOWN(-1),
        SUCCEED(0),
        FAILED(1);

        private final int code;

        private OperationResult(int code) {
            this.code = code;
        }

        /**
         * Searches values() one by one. An unmatched code such as 7 leaves the default UNKNOWN,
         * and -1 also gives UNKNOWN because that is its own code.
         */
        public static OperationResult from(int value) {
            OperationResult result = UNKNOWN;
            for (OperationResult operationResult : values()) {
                if (operationResult.getValue() == value) {
                    result = operationResult;
                }
            }
            return result;
        }

        public int getValue() {
            return this.code;
        }
    }
}
