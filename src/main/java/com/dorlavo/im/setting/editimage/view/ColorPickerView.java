/*
 * A touch-driven gradient bar. onSizeChanged lays out the bar and its shader, and onTouchEvent
 * sends every finger position to pick. pick clamps the position to the bar and turns it into a
 * colour through colorAt, and onDraw shows a thumb filled with that colour. The listener hears
 * when tracking starts and stops, and in between only when the picked colour actually changes.
 */
package com.dorlavo.im.setting.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour bar: dragging along it picks the colour under the finger, from white through
 * the hues to black.
 */
public class ColorPickerView extends View {

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView view, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    /**
     * Gradient stops, evenly spaced along the bar; colorAt interpolates between the same stops, so
     * the picked colour matches the drawn one.
     */
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private OnColorPickerChangeListener listener;
    /**
     * Thumb x in view pixels. It stays -1 until the first layout moves it to the bar's left end,
     * which matches the initial white.
     */
    private float position = -1;
    private int color = COLORS[0];

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(dp(2));
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height is taken as given, otherwise the height is 36 dp; the width is always
        // the size the parent offers.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) dp(36);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The inset equals the thumb radius of a quarter of the height, so the thumb fits inside
        // the view at either end. The bar itself is 8 dp tall and vertically centred.
        float inset = h / 4f;
        barRect.set(inset, h / 2f - dp(4), w - inset, h / 2f + dp(4));
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
        if (position < 0) {
            position = barRect.left;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = barRect.height() / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(color);
        float thumbRadius = getHeight() / 4f;
        canvas.drawCircle(position, getHeight() / 2f, thumbRadius, fill);
        canvas.drawCircle(position, getHeight() / 2f, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position counts as a pick before tracking is reported as stopped.
                pick(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float x) {
        position = Math.max(barRect.left, Math.min(barRect.right, x));
        // A bar of zero width, as before layout, maps every position to the start.
        float fraction = barRect.width() <= 0 ? 0 : (position - barRect.left) / barRect.width();
        int newColor = colorAt(fraction);
        // Redraws on every call because the thumb moves even when the colour stays the same.
        invalidate();
        if (newColor != color) {
            color = newColor;
            if (listener != null) {
                listener.onColorChanged(this, color);
            }
        }
    }

    private static int colorAt(float fraction) {
        // Example: fraction 0.5 gives scaled 3.5, so index 3 (green) with t 0.5 towards cyan,
        // giving rgb(0, 255, 127). Fraction 1 gives index 6 with t 1, which is black.
        float scaled = fraction * (COLORS.length - 1);
        int index = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
