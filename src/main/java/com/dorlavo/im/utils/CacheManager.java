/*
 * Image cache helper over three stores: one static bitmap slot, an in-memory map from URL to weak
 * bitmap references, and the Glide disk cache from ChaoXinGlideModule. Disk entries are keyed by a
 * SignatureKey built from the URL and Glide's empty signature. getInstance creates the single
 * instance on first use.
 */
package com.dorlavo.im.utils;

import android.graphics.Bitmap;

import com.alsara.lib.behind.client.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存
 */
public final class CacheManager {

    private static CacheManager instance;
    /**
     * Static, so one slot is shared by everything. It is written by the static setCachedBitmap and
     * read or cleared through the instance.
     */
    private static Bitmap cachedBitmap;
    /**
     * Values are held weakly, so the garbage collector can clear a bitmap. Its URL entry then
     * stays in the map with an empty reference.
     */
    private Map<String, WeakReference<Bitmap>> weakCache = new HashMap<>();

    private CacheManager() {
        // private constructor
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 存储图片缓存
     */
    public static void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    public void clearCachedBitmap() {
        // Clears the bitmap whether or not it has been recycled.
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
    }

    /**
     * Returns null when the URL was never stored or its bitmap has been collected.
     */
    public Bitmap getWeakBitmap(String url) {
        if (weakCache.containsKey(url)) {
            WeakReference<Bitmap> weakReference = weakCache.get(url);
            if (weakReference.get() != null) {
                return weakReference.get();
            }
        }
        return null;
    }

    public File getDiskCacheFile(String url) {
        SignatureKey signatureKey = toCacheKey(url);
        // Glide's DiskCache.get returns the cached file, or null on a miss.
        return ChaoXinGlideModule.getDiskCache().get(signatureKey);
    }

    public void removeDiskCache(String url) {
        SignatureKey signatureKey = toCacheKey(url);
        ChaoXinGlideModule.getDiskCache().delete(signatureKey);
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    /**
     * Returns false on a miss and also when any exception is thrown; the exception is logged.
     */
    public boolean hasDiskCache(String url) {
        boolean has = false;
        try {
            SignatureKey signatureKey = toCacheKey(url);
            if (ChaoXinGlideModule.getDiskCache().get(signatureKey) != null) {
                has = true;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return has;
    }

    /** Frees a bitmap that is no longer shown; a null or already recycled one is left alone. */
    public void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void putWeakBitmap(String url, Bitmap bitmap) {
        weakCache.put(url, new WeakReference<>(bitmap));
    }

    /**
     * Every disk method builds its key here, so get, delete and hasDiskCache agree on the entry
     * for a URL.
     */
    private SignatureKey toCacheKey(String url) {
        return new SignatureKey(url, com.bumptech.glide.signature.EmptySignature.obtain());
    }
}
