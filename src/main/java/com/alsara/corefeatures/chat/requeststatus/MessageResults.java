/*
 * Maps integer send-status codes to MessageSendStatus constants, defaulting to UNKNOWN.
 */
package com.alsara.corefeatures.chat.requeststatus;

public final class MessageResults {

    public enum MessageSendStatus {
    
        UNKNOWN(-1), SUCCEEDED(0), TOO_FREQUENTLY(1), PERMISSION_DENIED(2), IN_DIALOGIST_BLACKLIST(3), DIALOGIST_IN_YOUR_BLACKLIST(4),
        DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS(5);  

        private final int code;
        
        private MessageSendStatus(int code) {
        	this.code = code;
        }
        
        /**
         * Private, so callers outside the enum cannot read the numeric code back.
         */
        private int getCode() {
            return this.code;
        }


        /**
         * Scans every constant without stopping, so the last match wins. If nothing matches,
         * result stays null and UNKNOWN is returned. For example, from(3) gives
         * IN_DIALOGIST_BLACKLIST and from(9) gives UNKNOWN.
         */
        public static MessageSendStatus from(int statusCode) {
            MessageSendStatus result = null;
            for (MessageSendStatus It : MessageSendStatus.values()) {
                result = ((It.getCode() == statusCode) ? (It) : result);
            }
            return ((null == result) ? (UNKNOWN) : result);
        }
    

    }
}
