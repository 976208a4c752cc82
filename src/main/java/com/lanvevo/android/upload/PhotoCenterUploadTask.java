/*
 * Chunked upload task that records the photo type as photocenter, so isCacheable reports false for
 * it.
 */
package com.lanvevo.android.upload;

public class PhotoCenterUploadTask extends ChunkUploader {
    @Override
    public void setType(UploadType type) {
        if (type != null && type == UploadType.photo) {
            this.type = UploadType.photocenter;
        } else {
            this.type = type;
        }
    }
}
