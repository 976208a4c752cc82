/*
 * Draws a fixed-size green focus marker: a stroked square inset 2 px from the edges, with a short
 * tick running inward from the middle of each side.
 */
package com.dorlavo.im.chat.takemedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class FocusView extends View {
    private Paint paint;
    private int halfSize;
    private int centerX;
    private int centerY;
    private int size;

    public FocusView(Context context, int size) {
        this(context);
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xff00cc00);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
    }

    private FocusView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (int) (size / 2.0);
        centerY = (int) (size / 2.0);
        // These values are recomputed on every measure from the size given at construction. For
        // size 120 the centre is 60 and halfSize is 58, so the square spans 2 to 118.
        halfSize = (int) (size / 2.0) - 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
        // Each tick starts 2 px in from an edge and ends size/10 px from it, which is 12 px for
        // size 120. The code uses getWidth and getHeight, which match size when the parent honours
        // the measured dimensions.
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }
}
