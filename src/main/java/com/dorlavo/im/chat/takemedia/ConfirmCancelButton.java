/*
 * Draws a round button of fixed pixel size whose look is chosen by mode. Mode 1 is a light grey
 * disc with a black stroked hook-shaped path and a filled triangular head. Mode 2 is a white disc
 * with a theme-coloured, check-like stroked outline. Any other mode draws only the press overlay.
 * On press the view shrinks to 90% and the overlay alpha rises; release or cancel restores both,
 * and the event is still passed to View so click handling keeps working.
 */
package com.dorlavo.im.chat.takemedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ConfirmCancelButton extends View {
    private int size;
    private int mode;
    private float centerX;
    private float centerY;
    private Paint fillPaint;

    private Path path;
    private RectF arcBounds;
    private Paint borderPaint;

    private float iconSize;
    private float strokeWidth;
    private float radius;

    /**
     * The size argument is replaced with 54 dp converted to pixels before it is stored, so every
     * instance has that size, and all other geometry is derived from it. For example, at 162 px
     * the radius and both centre coordinates are 81, strokeWidth is 3.24 and iconSize is 13.5.
     */
    public ConfirmCancelButton(Context context, int mode, int size) {
        super(context);
        size = ViewMediaUtils.dpToPx(54.0F);
        this.mode = mode;
        this.size = size;
        radius = size / 2f;
        centerX = size / 2f;
        centerY = size / 2f;
        fillPaint = new Paint();
        path = new Path();
        strokeWidth = size / 50f;
        iconSize = size / 12f;
        // Bounds for the hook's half circle: a square with side 2 × iconSize whose left edge lies
        // on the vertical centre line, so the arc bulges to the right of centre.
        arcBounds = new RectF(centerX, centerY - iconSize, centerX + iconSize * 2, centerY + iconSize);

        this.borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.parseColor("#cc000000"));
        setWillNotDraw(false);
        // This must follow setColor, because setColor also sets alpha from the colour's top byte;
        // alpha 0 keeps the overlay invisible until a press.
        borderPaint.setAlpha(0);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored, so the view always reports a size × size square.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 1) {
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(0xEECCCCCC);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            fillPaint.setColor(Color.BLACK);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(strokeWidth);
            // The hook is a line along the bottom, then a 180° counter-clockwise sweep from the
            // bottom of arcBounds through its right side to its top, then a line back left to
            // centerX - iconSize.
            path.moveTo(centerX - iconSize / 7f, centerY + iconSize);
            path.lineTo(centerX + iconSize, centerY + iconSize);
            path.arcTo(arcBounds, 90, -180);
            path.lineTo(centerX - iconSize, centerY - iconSize);
            canvas.drawPath(path, fillPaint);
            fillPaint.setStyle(Paint.Style.FILL);
            path.reset();
            // A filled triangle at the left end of the hook's top line forms a head pointing left.
            path.moveTo(centerX - iconSize, (float) (centerY - iconSize * 1.5));
            path.lineTo(centerX - iconSize, (float) (centerY - iconSize / 2.3));
            path.lineTo((float) (centerX - iconSize * 1.6), centerY - iconSize);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        if (mode == 2) {
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(getResources().getColor(R.color.white));
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(getResources().getColor(R.color.common_main_theme));
            fillPaint.setStrokeWidth(strokeWidth);
            // Closed four-point outline: from left of centre down to the bottom tip, up to the
            // upper right, then back to a point just above the bottom tip, which strokes a
            // check-mark shape.
            path.moveTo(centerX - size / 6.0f, centerY);
            path.lineTo(centerX - size / 21.2f, centerY + size / 7.7f);
            path.lineTo(centerX + size / 4.0f, centerY - size / 8.5f);
            path.lineTo(centerX - size / 21.2f, centerY + size / 9.4f);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        // The overlay is drawn last, over either face; its alpha is 0 except while the view is
        // pressed.
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press feedback: scale to 90% and show the overlay at alpha 48 of 255.
                setScaleX(0.9f);
                setScaleY(0.9f);
                borderPaint.setAlpha(48);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                borderPaint.setAlpha(0);
                invalidate();
                break;
        }
        // Returning View's result keeps the superclass click and long-press handling.
        return super.onTouchEvent(event);
    }
}
