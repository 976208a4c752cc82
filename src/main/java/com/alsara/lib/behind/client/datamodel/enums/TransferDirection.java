/*
 * Gives upload code 1 and download code 2; there is no from decoder.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum TransferDirection {
    UPLOAD(1),
    DOWNLOAD(2);

    private final int value;
    TransferDirection(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

}
