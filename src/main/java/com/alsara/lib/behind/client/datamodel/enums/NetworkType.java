/*
 * Labels the network as WIFI (2), not WiFi (1) or unknown (0); there is no from decoder.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum NetworkType {
    UNKNOWN(0), NOT_WIFI(1), WIFI(2);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
