/*
 * Paints the bitmap through a clamped BitmapShader instead of drawing it directly, so one paint
 * can fill either a rounded rect or an oval. updateShader recomputes the shader matrix, the image
 * area drawRect and the border outline borderRect whenever the bounds, scale type or border width
 * change. draw only reads those cached rects. The border color follows the drawable state when its
 * ColorStateList is stateful.
 */
package com.dorlavo.im.widget;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border, fitted to its bounds
 * by the image view's scale type.
 */
public class MaskDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;
    private final Matrix shaderMatrix = new Matrix();
    private final RectF bitmapRect = new RectF();
    private final RectF drawRect = new RectF();
    private final RectF borderRect = new RectF();

    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float cornerRadius;
    private int borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(0xFF000000);
    private boolean oval;

    public MaskDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // With CLAMP, any part of drawRect that the mapped bitmap does not cover is filled with
        // the bitmap's edge pixels. CENTER with a small bitmap is one such case.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Wraps a drawable: bitmaps directly, layers layer by layer; other drawables are drawn into a
     * bitmap of their intrinsic size (left as they are when they have none).
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // A drawable that is already wrapped comes back unchanged, so calling this twice does not
        // wrap twice.
        if (drawable == null || drawable instanceof MaskDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            // setDrawableByLayerId finds a layer by id, and layers may share or lack ids. Each
            // layer therefore gets its index as a temporary id, and the old ids are put back
            // afterward.
            int[] ids = new int[layers.getNumberOfLayers()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = layers.getId(i);
                layers.setId(i, i);
            }
            for (int i = 0; i < ids.length; i++) {
                // Recurses into nested layers and changes the LayerDrawable in place. On an
                // ImageTransitionDrawable with a transformer, this call also passes each layer
                // through the transformer.
                layers.setDrawableByLayerId(i, fromDrawable(layers.getDrawable(i)));
            }
            for (int i = 0; i < ids.length; i++) {
                layers.setId(i, ids[i]);
            }
            return layers;
        }
        // A BitmapDrawable with no bitmap falls through to the intrinsic-size path below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new MaskDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A ColorDrawable, for example, reports -1 here, so there is nothing to rasterize and it
        // stays unwrapped.
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new MaskDrawable(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public MaskDrawable setScaleType(ScaleType scaleType) {
        // null falls back to FIT_CENTER, so the switch in updateShader never gets null.
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
        updateShader();
        return this;
    }

    public MaskDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
        return this;
    }

    public MaskDrawable setBorderWidth(int width) {
        borderWidth = width;
        // The border width sets the inset of both rects, which is why the shader is recomputed.
        borderPaint.setStrokeWidth(width);
        updateShader();
        return this;
    }

    public MaskDrawable setBorderColor(ColorStateList colors) {
        // null becomes a transparent list, so a border with a positive width is still stroked but
        // cannot be seen.
        borderColor = colors == null ? ColorStateList.valueOf(0) : colors;
        borderPaint.setColor(borderColor.getColorForState(getState(), 0xFF000000));
        invalidateSelf();
        return this;
    }

    public MaskDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    @Override
    public boolean isStateful() {
        // Only a stateful border color makes state changes reach onStateChange.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            return true;
        }
        return false;
    }

    private void updateShader() {
        Rect bounds = getBounds();
        // For 100x100 bounds and a border width of 4: borderRect is (2,2,98,98), so the 4px stroke
        // centered on it spans 0 to 4 and 96 to 100. inner is (4,4,96,96), where the image goes.
        float half = borderWidth / 2f;
        borderRect.set(bounds);
        borderRect.inset(half, half);
        RectF inner = new RectF(bounds);
        inner.inset(borderWidth, borderWidth);
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER: {
                shaderMatrix.setTranslate(inner.left + (inner.width() - bitmapRect.width()) / 2f,
                        inner.top + (inner.height() - bitmapRect.height()) / 2f);
                drawRect.set(inner);
                break;
            }
            case CENTER_CROP: {
                // The larger ratio makes the image cover all of inner. A 200x100 bitmap in a 92x92
                // inner gets max(0.46, 0.92) = 0.92, becoming 184x92. It is shifted to x = 4 + (92
                // - 184)/2 = -42, which crops its sides.
                float scale = Math.max(inner.width() / bitmapRect.width(), inner.height() / bitmapRect.height());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(inner.left + (inner.width() - bitmapRect.width() * scale) / 2f,
                        inner.top + (inner.height() - bitmapRect.height() * scale) / 2f);
                drawRect.set(inner);
                break;
            }
            case FIT_XY: {
                shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.FILL);
                drawRect.set(inner);
                break;
            }
            default: {
                // The remaining types keep the aspect ratio. CENTER_INSIDE and MATRIX use the
                // CENTER fit here.
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                // CENTER_INSIDE only scales down, so a bitmap that already fits is centered at its
                // own size.
                if (scaleType == ScaleType.CENTER_INSIDE && bitmapRect.width() <= inner.width()
                        && bitmapRect.height() <= inner.height()) {
                    shaderMatrix.setTranslate(inner.left + (inner.width() - bitmapRect.width()) / 2f,
                            inner.top + (inner.height() - bitmapRect.height()) / 2f);
                } else {
                    shaderMatrix.setRectToRect(bitmapRect, inner, fit);
                }
                // drawRect is the area the mapped bitmap covers, so rounded corners hug the image
                // rather than the bounds. Any overflow past inner is trimmed.
                shaderMatrix.mapRect(drawRect, bitmapRect);
                drawRect.intersect(inner);
                break;
            }
        }
        shader.setLocalMatrix(shaderMatrix);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // In oval mode cornerRadius is ignored.
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha affects only the bitmap, not the border.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because rounded corners, ovals and fitted images leave pixels
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
