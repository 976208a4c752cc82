/*
 * Enum mapping integer codes to audio chat statuses, falling back to UNKNOWN.
 */
package com.alsara.corefeatures.model.chat.systemmessage.type;

public enum AudioChatStatus {
    UNKNOWN(-1),
    AUDIO_CHAT_REQUEST(0), // Audio chat request status
    AUDIO_CHAT_LISTENING(1), // Audio chat listening status
    ;

    private final int value;

    AudioChatStatus(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans values() for an equal code: from(0) returns AUDIO_CHAT_REQUEST, while from(5) and
     * from(-1) both return UNKNOWN.
     */
    public static AudioChatStatus from(int type) {
        for (AudioChatStatus sType : values()) {
            if (sType.getValue() == type) {
                return sType;
            }
        }
        return UNKNOWN;
    }
}
