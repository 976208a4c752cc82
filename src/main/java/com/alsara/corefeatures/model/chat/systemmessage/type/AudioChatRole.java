/*
 * Enum mapping integer codes to audio chat roles, with UNKNOWN as fallback.
 */
package com.alsara.corefeatures.model.chat.systemmessage.type;

public enum AudioChatRole {
    UNKNOWN(-1),
    PUBLISH(0), // Publish status
    LISTEN(1) // Listen status
    ;

    private final int value;

    AudioChatRole(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear scan over values(); from(1) gives LISTEN, while any unmatched code such as 7 gives
     * UNKNOWN.
     */
    public static AudioChatRole from(int type) {
        for (AudioChatRole sType : values()) {
            if (sType.getValue() == type) {
                return sType;
            }
        }
        return UNKNOWN;
    }
}
