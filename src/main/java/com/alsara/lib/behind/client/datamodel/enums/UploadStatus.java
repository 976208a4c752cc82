/*
 * Codes upload progress from 0 not uploaded through 2 finished or 3 failed, with 4 for a missing
 * log; there is no from decoder.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum UploadStatus {
    UNKNOWN(-1),
    NOT_UPLOADED(0),
    UPLOADING(1),
    UPLOAD_FINISHED(2),
    UPLOAD_FAILED(3),
    LOG_NOT_EXIST(4);

    private final int value;

    UploadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
