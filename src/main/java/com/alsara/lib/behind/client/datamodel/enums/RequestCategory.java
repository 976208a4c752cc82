/*
 * Classifies requests as general, upload or download by integer code, with GENERAL as the decode
 * default.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum RequestCategory {
    GENERAL(1),
    UPLOAD(2),
    DOWNLOAD(3);

    private final int value;

    RequestCategory(int value) {
        this.value = value;
    }

    public static RequestCategory from(int value) {
        RequestCategory result = RequestCategory.GENERAL;
        for (RequestCategory category : RequestCategory.values()) {
            // The loop keeps scanning after a match; codes are distinct, so from(2) still ends
            // with UPLOAD.
            if (category.getValue() == value) {
                result = category;
            }
        }
        return result;
    }

    public int getValue() {
        return this.value;
    }
}
