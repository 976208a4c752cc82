package com.lanvevo.android.util;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Holds the most recently added bitmaps, up to a total size in bytes, so that views sharing them
 * keep them alive; the oldest are dropped first once the size is exceeded.
 */
public class PriorityTask {

    private final int maxBytes;
    private final ArrayDeque<Bitmap> bitmaps = new ArrayDeque<>();
    private int size;

    public PriorityTask(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized void addBitmap(Bitmap bitmap) {
        if (bitmaps.remove(bitmap)) {
            size -= bitmap.getByteCount();
        }
        bitmaps.addLast(bitmap);
        size += bitmap.getByteCount();
        while (size > maxBytes && bitmaps.size() > 1) {
            size -= bitmaps.removeFirst().getByteCount();
        }
    }
}
