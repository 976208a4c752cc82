/*
 * Keeps a JPEG-format disk LRU cache behind a single lock and shuts it down on request. The close
 * path checks both that a cache is held and that it is still open before closing, so calls after a
 * successful close do nothing.
 */
package com.dorlavo.im.utils.bitmapfun;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alsara.lib.behind.client.util.Logger;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

public class ImageCacheExt {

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

    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;


    private static ImageCacheExt instance = null;
    /**
     * Guards diskCache while close checks, closes and clears it.
     */
    private Object lock = new Object();
    private DiskLruCache diskCache;

    public void close() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        // If close throws an IOException, the error is logged and the null
                        // assignment is skipped, so diskCache keeps its reference.
                        diskCache.close();
                        diskCache = null;
                        Logger.info("ImageCache", "Disk cache closed");
                    }
                } catch (IOException e) {
                    Log.e("ImageCache", "close - " + e);
                }
            }
        }
    }


}
