package com.dorlavo.im.setting;

import java.io.File;

/**
 * Sizes and deletion of cache files and folders.
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    /** Total size in bytes of the folder's files, 0 when it does not exist. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /** Size in bytes of the file, or of all files in the folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.isDirectory() ? getFolderSize(file) : file.length();
    }

    /**
     * Deletes everything in the folder at the path; deleteThisPath deletes the folder (or the
     * file at the path) itself as well.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static void deleteFile(String filePath, boolean deleteThisPath) {
        deleteFolderFile(filePath, deleteThisPath);
    }
}
