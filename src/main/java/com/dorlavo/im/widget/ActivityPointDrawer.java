package com.dorlavo.im.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the small "new activity" point on a view: a filled circle of the given colour and radius,
 * with an optional inner circle, placed by its position and margins. The point shows only while
 * the view has activity; every change redraws the view.
 */
public class ActivityPointDrawer {

    /** Where the point sits: CENTERTOP is the view's horizontal centre and top, moved by the margins. */
    public enum PointPosition {
        POINTPOS_CENTERTOP
    }

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasActivity;
    private int color;
    private int innerColor;
    private int innerPadding;
    private int radius;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private PointPosition position = PointPosition.POINTPOS_CENTERTOP;

    public ActivityPointDrawer(View view) {
        this.view = view;
        // A layout does not draw itself unless told to, and the point is drawn in onDraw.
        view.setWillNotDraw(false);
    }

    public void draw(Canvas canvas) {
        if (!hasActivity || radius <= 0) {
            return;
        }
        float cx = view.getWidth() / 2f + marginLeft - marginRight;
        float cy = radius + marginTop - marginBottom;
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        if (innerPadding > 0 && innerPadding < radius) {
            paint.setColor(innerColor);
            canvas.drawCircle(cx, cy, radius - innerPadding, paint);
        }
    }

    public void setActivity(boolean hasActivity) {
        this.hasActivity = hasActivity;
        view.invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        view.invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        view.invalidate();
    }

    public void setInnerPadding(int innerPadding) {
        this.innerPadding = innerPadding;
        view.invalidate();
    }

    public void setPosition(PointPosition position) {
        this.position = position;
        view.invalidate();
    }

    public PointPosition getPosition() {
        return position;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        view.invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        view.invalidate();
    }
}
