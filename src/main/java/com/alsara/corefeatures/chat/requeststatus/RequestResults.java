/*
 * Maps integer request-status codes to RequestStatus constants, with UNKNOWN as the fallback.
 */
package com.alsara.corefeatures.chat.requeststatus;

public final class RequestResults {

    public enum RequestStatus {

//      {@link #UNKNOWN}, {@link #SUCCEED}, And {@link #RESPONDED}, and {@link #EXPIRED}
        UNKNOWN(-1), SUCCEED(0), RESPONDED(1), EXPIRED(2);

        private final int code;
        
        private RequestStatus(int code) {
        	this.code = code;
        }
        
        public int getValue() {
            return this.code;
        }

        /**
         * Checks all four constants and keeps the last match. An unmatched code such as 5 leaves
         * null and returns UNKNOWN, and -1 returns UNKNOWN by direct match.
         */
        public static RequestStatus from(int code) {
            RequestStatus result = null;
            for (RequestStatus It : RequestStatus.values()) {
                result = ((It.getValue() == code) ? (It) : result);
            }
            return ((null == result) ? (UNKNOWN) : result);
        }
    }

}
