package com.dorlavo.im.utils.bitmapfun;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.lanvevo.android.cache.CacheManager;
import com.alsara.lib.behind.client.util.Logger;
import com.lanvevo.android.util.VersionUtils;
import com.dorlavo.im.http.DownloadManager;

import java.io.File;

/**
 * Singleton front for disk bitmap storage; reads and writes go through DownloadManager.
 */
public class ImageCache {

    /**
     * A fragment that is retained across configuration changes.
     */
    public static class RetainFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);// 横竖屏的时候不被重新建立也不执行Ondestory方法
        }
    }

    private static ImageCache instance = null;

    /**
     * Returns the shared ImageCache instance.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private ImageCache() {
    }

    /**
     * Adds a bitmap to the disk cache.
     *
     * @param data   The unique identifier for the bitmap.
     * @param bitmap The bitmap to cache.
     */
    public void addBitmapToCache(String data, Bitmap bitmap) {// 加载到diskCache中
        if (data == null) {
            Logger.warn("ImageCache", "addBitmapToDiskCache key = null");
            return;
        } else if (bitmap == null) {
            Logger.warn("ImageCache", "addBitmapToDiskCache bitmap = null");
            return;
        }
        DownloadManager.getInstance().saveBitmapToDisk(data,bitmap);
    }

    /**
     * Get from disk cache.
     *
     * @param data Unique identifier for which item to get
     * @return The bitmap if found in cache, otherwise null
     */
    public Bitmap getBitmapFromCache(String data) {// 从diskcache中读取
        return DownloadManager.getInstance().loadBitmap(data);
    }

    /**
     * Builds the path for uniqueName under the cache root; the file itself is not created.
     */
    public static File getDiskCacheFile(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir
        // otherwise use internal cache dir
        final String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !isExternalStorageRemovable()) {
            // A null context is only logged; getDiskCacheDir does not use it, so this branch
            // continues.
            if (context == null) {
                Logger.warn("ImageCache", "context == null");
            }
            cachePath = getDiskCacheDir(context).getPath();
        } else {
            // This branch calls context directly and throws if it is null.
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread, storage is treated as removable, so use depends only on it being
        // mounted.
        if (VersionUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * Get the cache root directory.
     *
     * @param context The context to use
     * @return The cache dir
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getDiskCacheDir(Context context) {
        return new File(CacheManager.getInstance().getRootDirPath());
    }

}
