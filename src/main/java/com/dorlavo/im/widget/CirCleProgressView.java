/*
 * A circular progress view: a grey ring, a light arc sweeping clockwise from the top by the
 * progress, and centred text with the percentage or an error message. setProgress and setError
 * update the text and sweep angle and call postInvalidate, which may be called from any thread,
 * and onDraw sizes everything from the view's width.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CirCleProgressView extends View {
    private Paint ringPaint;
    private Paint textPaint;
    private Paint progressPaint;
    private String progressText = "0";
    private int progress = 0;

    private float density;

    /**
     * Sizes in dp, multiplied by density; e.g. 4 dp at density 3.0 gives a 12 px stroke.
     */
    private int strokeDp = 4;
    private int textSizeDp = 12;

    public CirCleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 画笔初始化
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(getStrokeWidth());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#8c8c8c"));
        // 画笔初始化
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#f0f0f0"));
        textPaint.setTextSize(textSizeDp * density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(getStrokeWidth());
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#f0f0f0"));
    }

    public void setError(String text) {
        // Clears the arc; this also writes "0%", which the text below then replaces.
        setProgress(0);
        if (text != null) {
            // A null text is stored as an empty string, so onDraw draws no text.
            progressText = new String(text);
        } else {
            progressText = "";
        }
        this.postInvalidate();
    }

    public void setProgress(int percentage) {
        this.progressText = percentage + "%";
        // Percent to sweep degrees with integer math: 50 gives 180, 33 gives 11880 / 100 = 118.
        this.progress = (360 * percentage) / 100;
        this.postInvalidate();
    }
    private int getStrokeWidth() {
        return (int) (strokeDp * density);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        int width = getWidth();
        // Only the width is used, for both x and y of the centre, so the drawing assumes a square
        // view; e.g. width 120 px with a 12 px stroke gives radius 48.
        int centre = getWidth() / 2;
        int radius = width / 2 - getStrokeWidth(); // 圆环的半径

        // 画圆
        canvas.drawCircle(centre, centre, radius, ringPaint); // 画出圆环
        // Centred horizontally by measured width; the baseline half a text size below the centre
        // approximates vertical centring.
        float textWidth = textPaint.measureText(progressText);
        // 画进度百分比
        canvas.drawText(progressText, centre - textWidth / 2, centre + textSizeDp * density / 2, textPaint); // 画出进度百分比
        // 画进度条
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  // 用于定义的圆弧的形状和大小的界限
        // Start angle -90 is twelve o'clock; a positive sweep runs clockwise and 360 closes the
        // ring.
        canvas.drawArc(oval, -90, progress, false, progressPaint);  // 根据进度画圆弧
    }

}
