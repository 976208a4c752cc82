package com.alsara.corefeatures.model.chat.systemmessage.type;

/**
 * A structure representing certain card type.
 */
public enum CardType {
    /**
     * As in MediaType, 0 means UNKNOWN here.
     */
    UNKNOWN(0), // Unknown card type
    USER_CARD(1), // User card type
    CONTACT_CARD(2), // Contact card type
    ;

    private final int value;

    CardType(int value) {
        this.value = value;
    }

    /**
     * A value such as 5 has no match and gives UNKNOWN.
     */
    public static CardType from(int value) {
        for (CardType sType : values()) {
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
