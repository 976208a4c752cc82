/*
 * Converts between integer message-retention codes and MessageRetention constants. getValue
 * returns a constant's code, and from scans the constants to find a match, falling back to
 * UNKNOWN.
 */
package com.alsara.corefeatures.remote.api.common.status.retention;

public final class Retention {
    public enum MessageRetention {
        UNKNOWN(-1),
        REMOVE_MESSAGES(0),
        KEEP_MESSAGES(1);

        private final int code;

        private MessageRetention(int code) {
            this.code = code;
        }

        /**
         * The loop has no break, so the last match would win, but every code here is distinct. For
         * example, from(1) gives KEEP_MESSAGES and from(5) gives UNKNOWN.
         */
        public static MessageRetention from(int value) {
            MessageRetention result = UNKNOWN;
            for (MessageRetention retention : values()) {
                if (retention.getValue() == value) {
                    result = retention;
                }
            }
            return result;
        }

        public int getValue() {
            return this.code;
        }
    }
}
