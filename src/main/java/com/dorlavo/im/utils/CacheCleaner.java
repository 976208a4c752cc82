/*
 * Measures and clears the storage for one CacheManager key. That storage is the cache directory
 * chosen by the local flag and, when temp is set, the separate cache file for the same key.
 */
package com.dorlavo.im.utils;

import com.lanvevo.android.cache.CacheManager;
import com.dorlavo.im.setting.FileSizeUtils;

import java.io.File;

public class CacheCleaner {


    private static File getCacheFile(String cacheKey) {
        return CacheManager.getInstance().getCacheFile(cacheKey);
    }

    public static void deleteCache(String cacheKey) {
        CacheManager.getInstance().deleteCacheFile(cacheKey);
    }

    /**
     * Adds the directory size and, if temp is set, the cache file size. A part that does not exist
     * adds nothing, so a key with nothing on disk yields 0.
     */
    public static long getCacheSize(String cacheKey, boolean local, boolean temp) {
        long total = 0L;

        String cachePath = CacheManager.getInstance().getCachePath(cacheKey, local);
        File dir = new File(cachePath);
        if (dir != null && dir.exists()) {
            total += FileSizeUtils.getFileSize(dir);
        }

        if (temp) {
            File tempFile = getCacheFile(cacheKey);
            if (tempFile != null && tempFile.exists()) {
                total += FileSizeUtils.getFileSize(tempFile);
            }
        }

        return total;
    }


    public static void clearCache(String cacheKey, boolean local, boolean temp) {
        String cachePath = CacheManager.getInstance().getCachePath(cacheKey, local);

        // Deletes the directory first, then drops the key's in-memory entry from CacheManager as
        // well.
        FileSizeUtils.deleteFile(cachePath, true);
        CacheManager.getInstance().removeFromMemory(cacheKey);

        if (temp) {
            // The per-key cache file is removed only when temp is set, matching what getCacheSize
            // counts.
            deleteCache(cacheKey);
        }
    }
}
