/*
 * Glide bitmap target whose request size is fixed at construction, plus static helpers that derive
 * that size from a local or disk-cached image file. When the bitmap arrives, onResourceReady sends
 * it to saveBitmapToFile if the target was built from a File, and to saveBitmapToPath otherwise.
 * Both hooks do nothing unless a subclass overrides them.
 */
package com.dorlavo.im.utils.Glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvevo.android.util.ActivityUtils;
import com.dorlavo.im.utils.CacheManager;
import com.dorlavo.im.utils.SystemUtils;

import java.io.File;

public abstract class ImageTarget extends SimpleTarget<Bitmap> {
    private File file;
    private String path;

    public ImageTarget(String path) {
        // Without an explicit size, the request is sized to the full screen.
        super(SystemUtils.getScreenWidth(), SystemUtils.getScreenHeight());
        this.path = path;
    }

    public ImageTarget(String path, ImageSize imageSize) {
        super(imageSize.width, imageSize.height);
        this.path = path;
    }

    public ImageTarget(File file, ImageSize imageSize) {
        super(imageSize.width, imageSize.height);
        this.file = file;
        this.path = file.getAbsolutePath();
    }

    /**
     * Falls back to the screen size for a null or missing file or a non-positive request.
     * Otherwise it compares the image's bounds with the request, first capping the width at 1.5
     * times the screen width, and returns either the request or the image reduced by a
     * power-of-two step.
     */
    public static ImageSize computeTargetSize(File file, int reqWidth, int reqHeight) {


        if (file == null || !file.exists() || reqWidth <= 0 || reqHeight <= 0) {
            return new ImageSize(SystemUtils.getScreenWidth(), SystemUtils.getScreenHeight());
        }

        if (reqWidth > SystemUtils.getScreenWidth() * 1.5) {
            reqWidth = (int) (SystemUtils.getScreenWidth() * 1.5);
        }

        if (reqHeight > SystemUtils.getScreenHeight() * 1.5) {
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. A file that
        // cannot be decoded leaves them at -1, making scale negative so that the request size is
        // returned.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int w = options.outWidth;
        int h = options.outHeight;

        // The ratios are truncated to five decimals. For example, a 4000x3000 image with a
        // 1080x1920 request (under the cap) gives ratios 3.70370 and 1.5625, so scale is 3.70370.
        double scale = Math.max((h * 100000 / reqHeight) / 100000.0, (w * 100000 / reqWidth) / 100000.0);
        // 按 2 的幂次缩小原图，使结果不超过请求尺寸
        int samplescale = Integer.highestOneBit((int) scale);
        // With scale 3.70370, highestOneBit(3) is 2, which is below scale, so the divisor is 4 and
        // the result is 1000x750. A scale below 1 gives 0 here and keeps the request; an exact
        // power of two also keeps it.
        if (samplescale > 0 && samplescale < scale) {
            double divisor = samplescale * 2;
            reqWidth = (int) (w / divisor);
            reqHeight = (int) (h / divisor);
        }


        return new ImageSize(reqWidth, reqHeight);
    }


    public static ImageSize getTargetSize(File file) {
        return computeTargetSize(file, ActivityUtils.getDisplayWidth(), ActivityUtils.getDisplayHeight());
    }

    /**
     * Local paths are measured directly. Other paths use their disk-cached copy when CacheManager
     * has one; without a copy, the screen-size fallback applies.
     */
    public static ImageSize getTargetSize(String path) {
        if (SystemUtils.isLocalFile(path)) {
            return computeTargetSize(new File(path), ActivityUtils.getDisplayWidth(), ActivityUtils.getDisplayHeight());
        } else if (CacheManager.getInstance().hasDiskCache(path)) {
            return computeTargetSize(CacheManager.getInstance().getDiskCacheFile(path), ActivityUtils.getDisplayWidth(), ActivityUtils.getDisplayHeight());
        } else {
            return computeTargetSize(null, ActivityUtils.getDisplayWidth(), ActivityUtils.getDisplayHeight());
        }
    }


    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

        // Only the File constructor sets file, so targets built from a path always take the path
        // branch.
        if (file != null) {
            saveBitmapToFile(bitmap, transition, file);
        } else {
            saveBitmapToPath(bitmap, transition, path);
        }
    }

    public void saveBitmapToPath(Bitmap bitmap, GlideAnimation<? super Bitmap> transition, String path) {

    }

    public void saveBitmapToFile(Bitmap bitmap, GlideAnimation<? super Bitmap> transition, File file) {

    }

}
