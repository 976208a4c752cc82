/*
 * An image view that draws a circular backdrop behind its image and acts as a Checkable. When
 * checked, the outer circle uses checkedColor; when unchecked, it is transparent. When checked and
 * loading, a 300-degree wedge is drawn instead and turns 4 degrees per frame. A smaller filled
 * circle in backgroundColor is drawn over the center, leaving a ring, and the image is clipped to
 * a rounded rectangle. Color changes are applied lazily on the next draw through the colorDirty
 * flag.
 */
package com.dorlavo.im.chat.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

/**
 * 表情Item的背景
 */
public class EmotionBackView extends AppCompatImageView implements Checkable {

    /**
     * Pixel fallbacks used when the styled attributes give no inner or outer radius.
     */
    private static final int defaultInnerMargin = 10;
    private static final int defaultOuterMargin = 20;

    private boolean checked = false;

    int checkedColor;
    int backgroundColor;

    private Paint outerPaint;
    private Paint innerPaint;
    private Paint loadingPaint;

    private int arcStartAngle = 90;
    private RectF arcBounds;
    private int innerRadius = 0;
    private int outerRadius = 0;
    private boolean colorDirty = false;

    private Path clipPath;
    private boolean loading = false;


    public EmotionBackView(Context context) {
        super(context);

        initAttributes(context, null);
    }


    public EmotionBackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public EmotionBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.EmotionBackView);
        // Reads the radii and colors from fixed indexes in the EmotionBackView styleable.
        innerRadius = typedArray.getDimensionPixelSize(0, defaultInnerMargin);
        outerRadius = typedArray.getDimensionPixelSize(2, defaultOuterMargin);
        backgroundColor = typedArray.getColor(8, this.getContext().getResources().getColor(R.color.white));
        checkedColor = typedArray.getColor(8, context.getResources().getColor(R.color.common_main_theme));
        innerPaint = new Paint();

        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(backgroundColor);

        outerPaint = new Paint();
        // outerPaint starts in checkedColor while checked is false. Because colorDirty is also
        // false, the outer circle is drawn in that color until the first setChecked or toggle
        // call.
        outerPaint.setColor(checkedColor);
        outerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setDither(true);

        loadingPaint = new Paint();
        loadingPaint.setColor(context.getResources().getColor(R.color.common_main_theme));
        loadingPaint.setAntiAlias(true);
        // The stroke width is the gap between the radii, for example 20 - 10 = 10 px with the
        // defaults. The paint uses FILL style, so the wedge is drawn filled.
        loadingPaint.setStrokeWidth(this.outerRadius - this.innerRadius);
        loadingPaint.setStyle(Paint.Style.FILL);


        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        // A radius of 0 falls back to the shorter side.
        if (outerRadius == 0) {
            outerRadius = height > width ? width : height;
        }

        // clipPath starts null and is built on the first draw; the clip
        // is built once and not rebuilt on resize.
        if (clipPath == null) {
            clipPath = new Path();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), outerRadius, outerRadius, Path.Direction.CW);
        }

        // setChecked and toggle only set this flag; the paint color is updated here, once per
        // change.
        if (colorDirty) {
            if (checked) {
                outerPaint.setColor(checkedColor);
            } else {
                outerPaint.setColor(Color.TRANSPARENT);
            }
            colorDirty = false;
        }

        // A wedge is drawn only when both flags are set. Each frame posts spinner again after
        // about 10 ms, so the spinning stops as soon as either flag clears and the else branch
        // runs. arcBounds is a square with sides of 2 × outerRadius around the center, computed
        // once.
        if (checked && loading) {
            if (arcBounds == null) {
                this.arcBounds = new RectF(width * 0.5f - outerRadius, height * 0.5f - outerRadius, width * 0.5f + outerRadius, height * 0.5f + outerRadius);
            }
            // With useCenter set to true, the arc is drawn as a pie wedge; 300 of the 360 degrees
            // are covered, leaving a visible gap.
            canvas.drawArc(arcBounds, arcStartAngle, 300, true, loadingPaint);
            postDelayed(spinner, 10);
        } else {
            canvas.drawCircle(width * 0.5f, height * 0.5f, outerRadius, outerPaint);
        }

        // The inner circle is drawn after the ring or wedge so it covers the center, leaving a
        // band of width outerRadius - innerRadius.
        canvas.drawCircle(width * 0.5f, height * 0.5f, innerRadius, innerPaint);

        // The clip is applied after the circles, so it only limits the image drawn by
        // super.onDraw.
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }

    private Runnable spinner = new Runnable() {
        @Override
        public void run() {
            // At 4 degrees per run, 90 runs make a full turn. The angle keeps growing and is never
            // reset.
            arcStartAngle += 4;
            invalidate();
        }
    };

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        colorDirty = true;
        invalidate();
    }

    /**
     * Only requests a redraw; the spinner starts only if the view is also checked.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;
        colorDirty = true;
        invalidate();
    }
}
