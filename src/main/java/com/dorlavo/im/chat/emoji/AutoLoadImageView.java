/*
 * Loads chat image thumbnails into this view with Glide and picks one of three paths from the URL
 * suffix. GIF URLs load as drawables with a rounded-corner transformation applied by the loader.
 * Other images, and MP4 URLs whose resource is expired, load as a bitmap from the thumbnail URL.
 * Unexpired MP4s load a cached JPG file from local storage. Both bitmap paths round the corners
 * through ChatCacheManager's queue and then set the result on the UI thread. The width and height
 * passed to every load stay 0 until setSize is called, so callers set the size before loadImage.
 */
package com.dorlavo.im.chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.setting.myself.quiettime.BitmapRounder;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.RoundedBitmapTransform;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.io.File;

public class AutoLoadImageView extends AppCompatImageView {

    /**
     * Built once per view from 5dp and 1dp, the same values the two bitmap paths pass to
     * BitmapRounder, so GIFs and bitmaps get matching corners.
     */
    private final RoundedBitmapTransform roundedTransform;
    /**
     * Target size forwarded to every Glide request; both fields are 0 until setSize runs.
     */
    private int width;
    private int height;
    private Context context;
    /**
     * Optional listener, fired from the resource-ready callback of whichever of the three load
     * paths ran.
     */
    private LoadCallback callback;


    public AutoLoadImageView(Context context) {
        this(context, null);
    }

    public AutoLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        roundedTransform = new RoundedBitmapTransform(context, ViewMediaUtils.dpToPx(5.0F), ViewMediaUtils.dpToPx(1.0F));
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Example routes: "a.gif" goes down the GIF branch. "a.png" goes to loadBitmap. "a.mp4" goes
     * to loadVideoThumbnail unless its resolved URL is expired, in which case loadBitmap requests
     * "a.jpg". The url must be non-null because isGif lowercases it.
     */
    public void loadImage(String url, int placeholderRes) {
        if (isGif(url)) {
            // toThumbnailPath only rewrites .mp4 suffixes, so this requests the original GIF URL.
            GlideImageLoader.create(context).loadWithTransformations(NetUtils.resolveUrl(toThumbnailPath(url)), this, width, height,
                    placeholderRes, R.drawable.ml_image_no_image, roundedTransform, new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false keeps Glide's own failure handling, so the no-image
                            // error drawable is shown.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoaded();
                            }
                            // Returning false lets Glide put the drawable into this view itself.
                            return false;
                        }
                    });
        } else {
            // The expiry check is evaluated first, so an expired MP4 falls back to the remote JPG
            // thumbnail instead of the local cache file.
            if (FileUploadService.getDownloadHosts().isResourceExpired(NetUtils.resolveUrl(url)) ||
                    !url.toLowerCase().endsWith(".mp4")) {
                loadBitmap(url, placeholderRes);
            } else {
                loadVideoThumbnail(url, placeholderRes);
            }
        }
    }

    /**
     * Requests the thumbnail URL as a Bitmap. It delivers that bitmap to the SimpleTarget below
     * rather than to this view, so the corners can be rounded before display.
     */
    private void loadBitmap(String url, int placeholderRes) {
        GlideImageLoader.create(context).loadWithOptions(
                NetUtils.resolveUrl(toThumbnailPath(url)), width, height, placeholderRes,
                R.drawable.ml_image_no_image, new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoaded();
                        }
                        // Returning false lets the result continue to the SimpleTarget, which does
                        // the actual display.
                        return false;
                    }
                },
                new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Rounding runs as a task posted to the front of ChatCacheManager's queue.
                        // Its result is handed back through runOnUiThread because view methods
                        // must be called on the UI thread.
                        ChatCacheManager.getInstance().postAtFront(()->{
                            Bitmap bitmap = BitmapRounder.roundCorners(resource, ViewMediaUtils.dpToPx(5.0F), ViewMediaUtils.dpToPx(1.0F));

                            ThreadUtils.runOnUiThread(()->{
                                // A null from the rounder shows the same no-image drawable used
                                // for failed loads.
                                if (bitmap == null) {
                                    setImageResource(R.drawable.ml_image_no_image);
                                } else {
                                    setImageBitmap(bitmap);
                                }
                            });
                        });

                    }
                });
    }

    /**
     * Unlike loadBitmap, this resolves the URL before swapping .mp4 for .jpg. It then maps that
     * remote thumbnail URL to a local cache path and loads the file from disk.
     */
    private void loadVideoThumbnail(String url, int placeholderRes) {
        String path = CacheManager.getInstance().getCachePath(
                toThumbnailPath(NetUtils.resolveUrl(url)), false);
        File file = new File(path);
        GlideImageLoader.create(context).loadWithOptions(
                file, width, height, placeholderRes,
                R.drawable.ml_image_no_image, new RequestListener<File, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoaded();
                        }
                        return false;
                    }
                },
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ChatCacheManager.getInstance().postAtFront(()->{
                            Bitmap bitmap = BitmapRounder.roundCorners(resource, ViewMediaUtils.dpToPx(5.0F), ViewMediaUtils.dpToPx(1.0F));

                            ThreadUtils.runOnUiThread(()->{
                                if (bitmap == null) {
                                    setImageResource(R.drawable.ml_image_no_image);
                                } else {
                                    setImageBitmap(bitmap);
                                }
                            });
                        });

                    }
                });

    }


    private boolean isGif(String path) {

        // Case-insensitive suffix test, so "A.GIF" also counts as a GIF.
        return path.toLowerCase().toLowerCase().endsWith(".gif");
    }

    /**
     * Only a non-empty path ending in .mp4 (any case) is rewritten. For example, "v/clip.MP4" has
     * its last dot at the extension, ext becomes ".MP4", and the result is "v/clip.jpg".
     * String.replace swaps every occurrence of that extension text in the path, not just the final
     * one.
     */
    private String toThumbnailPath(String originalPath) {
        if (!StringUtils.isEmpty((CharSequence) originalPath) && originalPath.toLowerCase().endsWith(".mp4")) {
            int index = originalPath.lastIndexOf(".");
            // The .mp4 suffix check guarantees a dot exists, so this only rejects the bare string
            // ".mp4", whose dot is at index 0.
            if (index > 0 && index < originalPath.length()) {
                String ext = originalPath.substring(index, originalPath.length());
                return originalPath.replace(ext, ".jpg");
            }
        }
        return originalPath;
    }


    /**
     * Replaces any earlier listener; pass null to stop notifications.
     */
    public void setCallback(LoadCallback loadCallback) {
        this.callback = loadCallback;
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
