/*
 * Connection states with int codes; from maps a code back to its constant.
 */
package com.alsara.lib.behind.client.datamodel.network;

public enum ConnectionType {

    UNKNOWN(-1), DATA_CONNECTED(0), WIFI_CONNECTED(1), NOT_CONNECTED(2);

    /**
     * Scans every constant and keeps the one whose code matches; a code with no match, such as 5,
     * yields UNKNOWN, while 1 yields WIFI_CONNECTED.
     */
    public static ConnectionType from(final int value) {

        ConnectionType result = UNKNOWN;

        for (ConnectionType current : values()) {
            result = current.getValue() == value ? current : result;
        }

        return result;

    }

    private final int value;

    ConnectionType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
