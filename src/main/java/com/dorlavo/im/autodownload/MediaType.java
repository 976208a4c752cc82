/*
 * Selects which of a rule's three ChatType fields applies. from maps an unknown int, e.g. 5, to
 * IMAGE rather than failing.
 */
package com.dorlavo.im.autodownload;

public enum MediaType {
    IMAGE(0),
    VIDEO(1),
    FILE(2);

    private final int value;

    private MediaType(int value) {
        this.value = value;
    }

    public static MediaType from(int value) {
        for (MediaType type : MediaType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MediaType.IMAGE;
    }

    public int getValue() {
        return value;
    }
}
