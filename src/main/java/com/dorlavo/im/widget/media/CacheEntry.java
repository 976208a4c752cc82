package com.dorlavo.im.widget.media;

import android.graphics.Bitmap;

/**
 * A photo kept in the image cache's media cache; its size is what the cache weighs it by.
 */
public class CacheEntry {

    private final Bitmap bitmap;

    public CacheEntry(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Bytes the photo takes in memory, 0 without one. */
    public int getSize() {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
