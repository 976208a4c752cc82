/*
 * Supplies a shared placeholder bitmap for received chat images and checks whether an image is
 * already available on the device. The placeholder is decoded only once, inside a nested holder
 * class. The cache check looks in three places: the path itself as a file, the downloader's local
 * file for that path, and the cache manager's disk cache.
 */
package com.dorlavo.im.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.CacheManager;

import java.io.File;

public class ChatImages {

    public static Bitmap placeholderBitmap() {
        return PlaceholderHolder.placeholder;
    }

    /**
     * An empty path returns false. Otherwise the file checks win, and the disk-cache answer
     * decides only when neither file exists.
     */
    public static boolean isImageCached(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        if (new File(path).exists()) {
            return true;
        }

        String localPath = ImageDownloader.getLocalPath(path);
        boolean isCached = CacheManager.getInstance().hasDiskCache(path);
        if (StringUtils.isEmpty(localPath)) {
            return isCached;
        }

        if (new File(localPath).exists()) {
            return true;
        }

        return isCached;
    }

    // Decoded lazily on first access to the holder class.
    private static class PlaceholderHolder {

        public static final Bitmap placeholder = BitmapFactory.decodeResource(ContextUtils.getSharedContext().getResources(), R.drawable.ml_received_image_holder);

    }

}
