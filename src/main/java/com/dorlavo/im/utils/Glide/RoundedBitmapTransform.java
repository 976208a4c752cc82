/*
 * Glide transformation that clips an image to a rounded rectangle inset by a margin. It draws
 * through a bitmap shader onto a bitmap the size of the source. The id built from radius and
 * margin keeps cached results for different settings apart.
 */
package com.dorlavo.im.utils.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that draws the image with rounded corners of the given radius, inset by
 * the given margin on every side.
 */
public class RoundedBitmapTransform extends BitmapTransformation {

    private final int radius;
    private final int margin;

    public RoundedBitmapTransform(Context context, int radius, int margin) {
        super(context);
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight; a pooled bitmap is
        // reused when one fits.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // CLAMP shading keeps each source pixel at its own place, so the margin crops rather than
        // scales. Margin 4 on 100x100 draws the rect 4..96.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    /** Transformations with the same radius and margin share cached results. */
    @Override
    public String getId() {
        return getClass().getName() + "-" + radius + "-" + margin;
    }
}
