/*
 * Maps payment channel codes to constants; from decodes a code and returns UNKNOWN (-1) when none
 * matches.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum PayChannel {
    UNKNOWN(-1),
    ALIPAY(0),
    METOO_PAY(1);

    PayChannel(int value) {
        this.value = value;
    }

    public static PayChannel from(int value){
        // Holds the fallback returned for codes such as 2.
        PayChannel payChannel = UNKNOWN;
        for (PayChannel item : PayChannel.values()) {
            if (value == item.getValue()) {
                return item;
            }
        }

        return payChannel;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}
