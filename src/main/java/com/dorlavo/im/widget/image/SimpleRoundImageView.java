/*
 * Image view that clips its normal drawing to a rounded rectangle path.
 */
package com.dorlavo.im.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SimpleRoundImageView extends AppCompatImageView {
    private int cornerRadius;

    Path path;

    public SimpleRoundImageView(Context context) {
        super(context);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 is replaced once by the smaller side and keeps that value afterwards.
        if (cornerRadius == 0) {
           int height = getHeight();
           int width = getWidth();
           cornerRadius = height <= width ? height : width;
        }
        // The path is built on the first draw and then reused, so later size changes or setRadius
        // calls do not alter the clip.
        if (path == null) {
            path = new Path();
            RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
