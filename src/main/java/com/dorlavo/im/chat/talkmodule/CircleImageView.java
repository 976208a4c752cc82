package com.dorlavo.im.chat.talkmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a circle with an optional border. While {@link CircleRevealAnimator} animates
 * "drawableRadius", the circle's centre moves from (startX, startY) by the distance the radius
 * change implies through the variation ratios (radius change per pixel moved), up to
 * (startChangeX, startChangeY); y grows upward in those values.
 */
public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth;
    private float variationRatioX;
    private float variationRatioY;
    private float startRadius;
    private float endRadius;
    private float drawableRadius = -1;
    private int startX;
    private int startY;
    private int startChangeX;
    private int startChangeY;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setVariationRatioX(float ratio) {
        variationRatioX = ratio;
    }

    public void setVariationRatioY(float ratio) {
        variationRatioY = ratio;
    }

    public void setStartRadius(float radius) {
        startRadius = radius;
    }

    public void setEndRadius(float radius) {
        endRadius = radius;
    }

    public void setStartX(int x) {
        startX = x;
    }

    public void setStartY(int y) {
        startY = y;
    }

    public void setStartChangeX(int changeX) {
        startChangeX = changeX;
    }

    public void setStartChangeY(int changeY) {
        startChangeY = changeY;
    }

    public float getDrawableRadius() {
        return drawableRadius;
    }

    /** Called by the animator; moves the centre along with the radius. */
    public void setDrawableRadius(float radius) {
        drawableRadius = radius;
        invalidate();
    }

    private static float moved(float radiusChange, float ratio, int limit) {
        float distance = radiusChange / ratio;
        return Math.abs(distance) > Math.abs(limit) ? limit : distance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (drawableRadius >= 0) {
            // shrinks no further than the end radius
            radius = Math.max(drawableRadius, endRadius);
            cx = startX + moved(startRadius - radius, variationRatioX, startChangeX);
            cy = startY - moved(startRadius - radius, variationRatioY, startChangeY);
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
