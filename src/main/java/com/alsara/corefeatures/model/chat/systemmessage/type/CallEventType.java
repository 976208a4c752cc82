package com.alsara.corefeatures.model.chat.systemmessage.type;

/**
 * Values are grouped: 1xx for group audio events, 2xx for one-to-one audio and video calls.
 */
public enum CallEventType {
    UNKNOWN(-1),
    START_AUDIO_CHAT_IN_GROUP(101),      // Audio chat inside group
    END_AUDIO_CHAT_IN_GROUP(102),        // End audio chat inside group
    START_AUDIO_CHAT(201),               // Start audio chat
    AUDIO_CHAT_END(202),                 // End audio chat
    AUDIO_CHAT_CANCELED(203),            // Audio chat canceled
    AUDIO_CHAT_REJECTED(204),            // Audio chat rejected
    NO_RESPONSE(205),                    // Audio chat no response
    START_VIDEO_CALL(206),               // Start video call
    VIDEO_CALL_END(207),                 // Video call end
    VIDEO_CALL_CANCELED(208),            // Video call canceled
    VIDEO_CALL_REJECTED(209),            // Video call rejected
    VIDEO_NO_RESPONSE(210),              // Video call no response
    VIDEO_CALL_USER_IS_BUSY_NOW(211),    // Video call user is busy now
    AUDIO_CALL_USER_IS_BUSY_NOW(212);    // Audio call user is busy now

    private final int value;

    CallEventType(int value) {
        this.value = value;
    }

    /**
     * Linear scan over all constants; any value without a match, such as 0 or 300, maps to UNKNOWN
     * rather than throwing.
     */
    public static CallEventType from(int value) {
        for (CallEventType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
