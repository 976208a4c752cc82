/*
 * Draws an animated round check box: a stroked ring, a filled inner disc and a two-stroke tick,
 * all painted with one shared Paint that each draw step reconfigures. onLayout derives the tick
 * geometry from the view width, and one progress value, measured in pixels along the tick, decides
 * how much of the tick onDraw shows. updateChecked either jumps to the end state or runs a
 * ValueAnimator that moves progress, the ring's sweep and the disc's alpha together, then notifies
 * the listener. The geometry fields stay zero until the first layout pass.
 */
package com.dorlavo.im.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

public class AnimCheckBox extends View {

    private int viewSize;

    /**
     * Alpha of the inner fill: 255 when checked, 0 when unchecked, and ramped by the animated
     * fraction in between.
     */
    private int alpha;
    /**
     * Degrees drawn by the first ring arc from 202°; the second arc draws sweepAngle − 360 the
     * other way, so the two together always close the circle.
     */
    private float sweepAngle;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF boxRect = new RectF();
    private RectF innerRect = new RectF();

    /**
     * Vertical shift of the tick's start point. For a 120 px view with a 4 px stroke, radius is
     * 56, so this is 60 − (6.10 + 25.42) ≈ 28.5.
     */
    private float tickOffset;

    /**
     * X, and base Y, where the short stroke starts: the ring's horizontal reach at 63° plus half a
     * stroke, ≈ 8.1 in the same example.
     */
    private float leftEdge;
    private float slideStartProgress;
    /**
     * The checked end state slides the start point by midX − leftEdge, ≈ 17.0 in the example.
     */
    private float midX;
    /**
     * Pixels of tick drawn; 0 hides the tick, and the checked end value is slideStartProgress +
     * midX − leftEdge, ≈ 85.9 in the example.
     */
    private float progress;

    private Path path = new Path();

    private final double sin27 = Math.sin(Math.toRadians(27));
    private final double sin63 = Math.sin(Math.toRadians(63));

    /**
     * Starts true, so the first layout sets progress to the full tick.
     */
    private boolean checked = true;

    /**
     * Holds dp until initAttributes converts it; every later use treats it as pixels.
     */
    private int strokeWidth = 2;

    private OnCheckedChangeListener listener;

    private final int animDuration = 250;

    private int strokeColor = Color.BLUE;
    private int fillColor = Color.WHITE;

    private final int defaultSize = 40;

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        alpha = 255;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Styleable indexes 0, 1 and 2 are read as stroke width, stroke color and fill color,
            // each falling back to the field's current value.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.AnimCheckBox);
            strokeWidth = (int) a.getDimension(0, dpToPx(strokeWidth));
            strokeColor = a.getColor(1, strokeColor);
            fillColor = a.getColor(2, fillColor);
            a.recycle();
        } else {
            // With no attributes the 2 dp default is converted directly, e.g. 6 px at density 3.
            strokeWidth = dpToPx(strokeWidth);
        }

        strokeColor = 0xFFFFFFFF;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both dimensions AT_MOST means wrap_content on both sides: the size becomes 40 dp minus
        // margins, e.g. 120 px at density 3 with no margins. The cast throws ClassCastException
        // unless the parent supplies MarginLayoutParams.
        if ((widthMode == MeasureSpec.AT_MOST) && (heightMode == MeasureSpec.AT_MOST)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            widthSize = dpToPx(defaultSize) - params.leftMargin - params.rightMargin;
            heightSize = dpToPx(defaultSize) - params.bottomMargin - params.topMargin;
            widthSize = heightSize = Math.min(widthSize, heightSize);
        }
        int realWidthSize = widthSize - getPaddingLeft() - getPaddingRight();
        int realHeightSize = heightSize - getPaddingBottom() - getPaddingTop();
        // Padding is removed and the smaller side kept, so the measured view is square.
        widthSize = heightSize = Math.min(realWidthSize, realHeightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The geometry below uses the width for both axes, relying on the square size from
        // onMeasure.
        viewSize = getWidth();

        // Ring radius is half the width minus two strokes: 120 px and 4 px give 56.
        int width = getWidth() - strokeWidth * 2;
        int radius = width / 2;
        int paddingStart = strokeWidth;
        int paddingTop = strokeWidth;
        int paddingEnd = viewSize - strokeWidth;
        int paddingBottom = viewSize - strokeWidth;
        boxRect.set(paddingStart, paddingTop, paddingEnd, paddingBottom);
        innerRect.set(boxRect);
        // A centred stroke reaches half its width inside boxRect, so this inset makes the fill
        // meet the ring's inner edge.
        int centerV = strokeWidth / 2;
        int centerH = strokeWidth / 2;
        innerRect.inset(centerV, centerH);

        tickOffset = (float) (viewSize / 2 - ((radius - radius * sin63) + radius * sin27));
        leftEdge = (float) (radius * (1 - sin63)) + strokeWidth / 2;
        // viewSize * 2 / 3 is integer division; in the example 8.10 + 0.33 × (80 − 28.48) ≈ 25.1.
        midX = leftEdge + 0.33f * ((viewSize * 2 / 3) - tickOffset);
        slideStartProgress = 0.38f * ((viewSize / 3) + tickOffset);
        // ≈ 120 - (26.0 + 25.1) ≈ 68.9. This is the progress at which the tick's
        // start point begins to slide.
        slideStartProgress = viewSize - (slideStartProgress + midX);
        // Each layout pass sets progress to the end value for the current checked state.
        progress = checked ? slideStartProgress + midX - leftEdge : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBox(canvas);
        drawTick(canvas);
    }

    private void drawBox(Canvas canvas) {
        setBoxPaint();
        canvas.drawArc(boxRect, 202, sweepAngle, false, paint);
        setBorderPaint();
        canvas.drawArc(boxRect, 202, sweepAngle - 360f, false, paint);
        setFillPaint();
        // FILL style with a full 360° sweep fills the whole inner oval; it is drawn after the ring
        // and before the tick.
        canvas.drawArc(innerRect, 0, 360, false, paint);
    }

    private void drawTick(Canvas canvas) {
        //未开始设置对号状态，所以对号不用绘制
        if (progress == 0) {
            return;
        }
        setTickPaint();

        path.reset();
        // Phase one grows the short stroke at 45° down-right until it reaches the vertex
        // (viewSize·2/3 − tickOffset, viewSize·2/3); the threshold is that vertex X minus
        // leftEdge, ≈ 43.4 in the example.
        if(progress <= (viewSize * 2 / 3) - tickOffset - leftEdge)
        {
            path.moveTo(leftEdge, leftEdge + tickOffset);
            path.lineTo(leftEdge + progress, leftEdge + tickOffset + progress);
        } else if(progress <= slideStartProgress) {
            path.moveTo(leftEdge, leftEdge + tickOffset);
            path.lineTo((viewSize * 2 / 3) - tickOffset, viewSize * 2 / 3);
            path.lineTo(progress + leftEdge, (viewSize * 2 / 3) - (progress - ((viewSize * 2 / 3) - tickOffset - leftEdge)));
        }
        else {
            // Phase three slides the start point down the short stroke by difference while the
            // long stroke keeps growing; at progress 85.9 difference is ≈ 17.0.
            float difference = progress - slideStartProgress;

            path.moveTo(leftEdge + difference, leftEdge + tickOffset + difference);
            path.lineTo((viewSize * 2 / 3) - tickOffset, viewSize * 2 / 3);
            path.lineTo(slideStartProgress + leftEdge + difference, (viewSize * 2 / 3) - (difference + (slideStartProgress - ((viewSize * 2 / 3) - tickOffset - leftEdge))));

        }

        canvas.drawPath(path, paint);
    }

    private void setTickPaint() {
        paint.setAlpha(255);
        // STROKE must be set again because setFillPaint leaves the shared Paint in FILL style.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFFFFFFF);
    }

    private void setBoxPaint() {
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
    }

    private void setBorderPaint() {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setAlpha(255);
    }

    private void setFillPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // Alpha comes after setColor because setColor replaces the alpha with the color's own.
        paint.setAlpha(alpha);
    }

    private void animateCheck() {
        final ValueAnimator animator = new ValueAnimator();
        float finalX = slideStartProgress + midX - leftEdge;
        // percent is the share of the run spent before the slide, ≈ 68.9 / 85.9 ≈ 0.80, and
        // finalAngle ≈ 449, so the sweep falls from 360 to 0 just as fraction reaches percent.
        float percent = slideStartProgress / finalX;
        float finalAngle = 360 / percent;
        animator.setFloatValues(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                progress = finalX * fraction;
                if(fraction <= percent) {
                    float value = percent - fraction;
                    sweepAngle = (int)(value * finalAngle);
                } else {
                    sweepAngle = 0f;
                }
                alpha = (int)(fraction * 255f);
                invalidate();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animDuration).start();

    }

    private void animateUncheck() {
        final ValueAnimator animator = new ValueAnimator();
        float finalX = slideStartProgress + midX - leftEdge;
        // Here percent, ≈ 17.0 / 85.9 ≈ 0.20, covers the slide back; the sweep stays 0 until then
        // and grows to 360 at fraction 1.
        float percent = (midX - leftEdge) / finalX;
        float finalAngle = 360 / (1f - percent);
        animator.setFloatValues(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float progressFraction = 1 - fraction;
                progress = finalX * progressFraction;
                if(fraction >= percent) {
                    float value = fraction - percent;
                    sweepAngle = (int)(value * finalAngle);
                } else {
                    sweepAngle = 0f;
                }
                alpha = (int)(progressFraction * 255f);
                invalidate();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animDuration).start();
    }

    private void startAnimation() {
        clearAnimation();
        // updateChecked has already stored the new state, so it picks the direction.
        if (checked) {
            animateCheck();
        } else {
            animateUncheck();
        }
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    public void updateChecked(boolean checked, boolean animate) {
        // Repeating the current state returns early and does not notify the listener.
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        if (animate) {
            startAnimation();
        } else {
            if (this.checked) {
                alpha = 255;
                sweepAngle = 0f;
                progress = slideStartProgress + midX - leftEdge;
                // Only this non-animated path changes strokeColor; the animations leave it as it
                // is.
                strokeColor = 0xFFFFFFFF;
            } else {
                alpha = 0;
                sweepAngle = 360f;
                progress = 0f;
                strokeColor = getContext().getResources().getColor(R.color.color_e6e6e6);
            }
            invalidate();
        }
        // Fires at once, before any animation has finished.
        if (listener != null) {
            listener.onCheckedChanged(this.checked);
        }
    }

    private int dpToPx(int value) {
        // The cast truncates toward zero.
        return (int) (getContext().getResources().getDisplayMetrics().density * value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

}
