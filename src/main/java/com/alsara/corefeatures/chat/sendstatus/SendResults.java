package com.alsara.corefeatures.chat.sendstatus;

public class SendResults {

	/**
	 * Wire codes for a send result; codes are matched by value, not by ordinal.
	 */
	public enum SendStatus {
//		{@link #UNKNOWN}, {@link #SUCCEED}, And {@link #FAILED}
		UNKNOWN(-1), SUCCEED(0), FAILED(1);
		
		private final int code;

		private SendStatus(int code) {
			this.code = code;
		}
		
		public int getValue() {
			return this.code;
		}

        // The last constant with a matching value wins; UNKNOWN if none matches.
        public static SendStatus from(int code) {
            // The loop keeps the last constant whose value matches; any unmatched code, including
            // negative or out-of-range ones, becomes UNKNOWN.
            SendStatus result = null;
            for (SendStatus It : SendStatus.values()) {
                result = ((It.getValue() == code) ? (It) : result);
            }
            return ((null == result) ? (UNKNOWN) : result);
        }
    }
}
