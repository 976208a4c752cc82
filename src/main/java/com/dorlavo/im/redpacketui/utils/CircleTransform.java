/*
 * Glide bitmap transformation that keeps the centred square of an image and paints it as an
 * antialiased circle on an ARGB_8888 bitmap. It reuses a bitmap from Glide's pool when one is
 * available. transform ignores the requested output size and hands off to circleCrop, so the
 * result's side equals the source's shorter side. getId returns the class name, which serves as
 * this transformation's cache key.
 */
package com.dorlavo.im.redpacketui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 功能：图片圆形裁剪
 */
public class CircleTransform extends BitmapTransformation {
    public CircleTransform(Context context) {
        super(context);
    }

    /**
     * 圆形裁剪的具体方法
     * @param pool      图片转换池
     * @param toTransform   图片源
     * @param outWidth  输出宽度
     * @param outHeight 输出高度
     * @return  输出图片
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    /**
     * 圆形裁剪：取中间的正方形区域绘制成圆
     */
    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 block is
        // kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y =  (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Falls back to a freshly created bitmap when the pool has none of that size and config.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The radius is half the side, and the circle is centred at (r, r), so only pixels inside
        // the inscribed circle receive the source image through the shader.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
