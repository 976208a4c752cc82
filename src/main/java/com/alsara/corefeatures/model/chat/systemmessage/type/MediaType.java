package com.alsara.corefeatures.model.chat.systemmessage.type;

/**
 * A structure representing certain media type.
 */
public enum MediaType {
    /**
     * Here UNKNOWN is 0, not -1, so a zero or missing value resolves to UNKNOWN.
     */
    UNKNOWN(0), // Unknown type
    IMAGE(1), // Image type
    VIDEO(2), // Video type
    ;

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    /**
     * A value such as 3 has no match and falls back to UNKNOWN.
     */
    public static MediaType from(int value) {
        for (MediaType sType : values()) {
            if (sType.getValue() == value) {
                return sType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
