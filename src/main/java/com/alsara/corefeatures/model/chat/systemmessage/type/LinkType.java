package com.alsara.corefeatures.model.chat.systemmessage.type;

/**
 * A structure representing certain link type.
 */
public enum LinkType {
    /**
     * DEFAULT is 0, so a zero value resolves to DEFAULT, not UNKNOWN.
     */
    UNKNOWN(-1), // Unknown link type
    DEFAULT(0), // Default link type
    SHARED_URL(1), // Shared URL type
    ;

    private final int value;

    LinkType(int i) {
        this.value = i;
    }

    /**
     * Values other than 0 and 1 give UNKNOWN.
     */
    public static LinkType from(int value) {
        for (LinkType sType : values()) {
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
