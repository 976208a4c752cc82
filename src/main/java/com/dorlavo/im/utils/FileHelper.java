package com.dorlavo.im.utils;

import com.lanvevo.android.cache.CacheUtils;

import java.io.File;

/**
 * Deletes files and folders, through the app's file helpers.
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static boolean deleteFile(File file) {
        return CacheUtils.FileCopier.delete(file);
    }

    public static boolean deleteFile(String path) {
        return CacheUtils.FileCopier.deleteFile(path);
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        return CacheUtils.FileCopier.deleteRecursively(file);
    }
}
