/*
 * Draws a horizontal bar inset from both sides, tickCount evenly spaced ticks, two "A" labels and
 * a round thumb, all placed through tickX, which barLeft and barRight bound. A touch maps the
 * finger's x to the nearest tick; a changed index moves the thumb, through a 150 ms animation when
 * enabled, and then notifies the listener. thumbIndex is the logical position and thumbX only a
 * drawing override, where -1 means draw on the tick.
 */
package com.dorlavo.im.widget.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider of the text size screen: a bar with tickCount ticks and a thumb that snaps to the nearest
 * tick, labelled with a small "A" at the first tick and a large one at the last. The setters
 * return the bar for chaining; apply() redraws with them.
 */
public class FontSliderBar extends View {

    public interface FontSliderListener {
        void onIndexChanged(FontSliderBar view, int index);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickCount = 5;
    private float tickHeight = 20f;
    private float textSize = 30f;
    private boolean animation = true;
    private int thumbIndex;
    private float thumbX = -1f;
    private FontSliderListener listener;

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStrokeWidth(3f);
        barPaint.setColor(0xFF999999);
        thumbPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(FontSliderListener listener) {
        this.listener = listener;
    }

    public FontSliderBar setTickCount(int tickCount) {
        // At least 2 ticks, since tickX and the touch step divide by tickCount - 1.
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int color) {
        barPaint.setColor(color);
        return this;
    }

    public FontSliderBar setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public FontSliderBar setThumbColor(int color) {
        thumbPaint.setColor(color);
        return this;
    }

    /** Whether the thumb glides to a new tick (true) or jumps there. */
    public FontSliderBar setAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    /**
     * The setters only store values; tick height and text size change the measured height, so a
     * layout pass is requested as well as a redraw.
     */
    public void apply() {
        requestLayout();
        invalidate();
    }

    /** Moves the thumb without notifying the listener. */
    public void setThumbIndex(int index) {
        // Clamped to 0..tickCount-1; thumbX is reset so onDraw puts the thumb on that tick.
        thumbIndex = Math.max(0, Math.min(tickCount - 1, index));
        thumbX = -1f;
        invalidate();
    }

    private void moveThumb(int index) {
        // The start x is read before thumbIndex changes, so the animation runs from the old tick
        // to the new one; when it ends, thumbX stays at the new tick's x.
        float from = tickX(thumbIndex);
        thumbIndex = index;
        if (animation) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, tickX(index));
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                thumbX = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            thumbX = -1f;
            invalidate();
        }
    }

    private float barLeft() {
        // The bar is inset by textSize at each end so the "A" labels centred on the end ticks fit.
        return getPaddingLeft() + textSize;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - textSize;
    }

    private float tickX(int index) {
        // Example: width 500, no padding, textSize 30, 5 ticks: the bar runs from 30 to 470, ticks
        // are 110 apart, and tick 2 sits at x 250.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for two text sizes and two tick heights plus padding; with the defaults 30 and 20
        // that is 100 pixels plus padding, which resolveSize may shrink to fit the parent.
        int height = (int) (textSize * 2 + tickHeight * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar sits 1.5 tick heights above the bottom padding, so the thumb (radius 0.8 tick
        // heights) stays inside; the labels stand on a baseline one tick height above the bar.
        float barY = getHeight() - getPaddingBottom() - tickHeight * 1.5f;
        canvas.drawLine(barLeft(), barY, barRight(), barY, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, barY - tickHeight / 2, x, barY + tickHeight / 2, barPaint);
        }
        // Small label at 60 % of textSize over the first tick, full size over the last.
        textPaint.setTextSize(textSize * 0.6f);
        canvas.drawText("A", tickX(0), barY - tickHeight, textPaint);
        textPaint.setTextSize(textSize);
        canvas.drawText("A", tickX(tickCount - 1), barY - tickHeight, textPaint);
        // Drawn last so the thumb covers the bar and the tick under it.
        canvas.drawCircle(thumbX >= 0f ? thumbX : tickX(thumbIndex), barY, tickHeight * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Down, move and up all pick a tick, and true is returned so the rest of the gesture comes
        // here; other actions, cancel among them, get the default handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float step = (barRight() - barLeft()) / (tickCount - 1);
            // Rounds to the nearest tick: with the 110 px step above, x 190 gives 1.45, so tick 1,
            // and x 200 gives 1.55, so tick 2; touches past either end are clamped.
            int index = Math.round((event.getX() - barLeft()) / step);
            index = Math.max(0, Math.min(tickCount - 1, index));
            // The listener hears only real changes, so dragging within one tick's range fires
            // nothing.
            if (index != thumbIndex) {
                moveThumb(index);
                if (listener != null) {
                    listener.onIndexChanged(this, index);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
