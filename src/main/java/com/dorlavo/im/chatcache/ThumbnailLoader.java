package com.dorlavo.im.chatcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads small thumbnails of local files into image views off the UI thread. A view carries its
 * thumbnail id under the tag key 267386881; a finished load is shown only while the view still
 * carries the id it was started for.
 */
public final class ThumbnailLoader {

    private static final int TAG_KEY = 267386881;
    private static final ThumbnailLoader INSTANCE = new ThumbnailLoader();

    private final AtomicInteger lastId = new AtomicInteger();

    private ThumbnailLoader() {
    }

    public static ThumbnailLoader getInstance() {
        return INSTANCE;
    }

    /** A new id for a view that shows thumbnails. */
    public int nextThumbId() {
        return lastId.incrementAndGet();
    }

    public void loadThumbnail(final ImageView view, final String path, final int width, final int height, final int thumbId) {
        ChatCacheManager.getInstance().executeAsync(() -> {
            final Bitmap bitmap = CacheUtils.BitmapHelper.decodeSampled(path, width, height);
            ThreadUtils.postToUi(() -> {
                if (bitmap != null && Integer.valueOf(thumbId).equals(view.getTag(TAG_KEY))) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }
}
