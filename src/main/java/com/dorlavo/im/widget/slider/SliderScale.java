/*
 * Draws a slider track as a horizontal line with stepNum evenly spaced vertical ticks, and
 * converts between tick indices and x positions, each position being startX plus index times
 * tickStep. Snapping rounds an x to the nearest tick's position.
 */
package com.dorlavo.im.widget.slider;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

/**
 * 拖动条刻度
 * */
public class SliderScale {

    private final float startX;
    private final float endX;
    private final float centerY;
    private final float tickTop;
    private final float tickBottom;
    private final float tickLength;
    private final float extraPadding;
    private int lastIndex;
    private float tickStep;
    private Paint linePaint;
    private Paint textPaint;
    private int textColor;

    private static String labelSmall = ShanliaoApplication.getSharedContext().getString(R.string.font_size_small);
    private static String labelStandard = ShanliaoApplication.getSharedContext().getString(R.string.font_size_stanrd);
    private static String labelBig = ShanliaoApplication.getSharedContext().getString(R.string.font_size_big);

    /**
     * public Constructor
     */
    public SliderScale(float startX, float centerY, float length, int stepNum, float tickLength,
                       float lineWidth, int lineColor, int textColor, int textSize, int extraPadding) {
        this.startX = startX;
        this.endX = startX + length;
        this.centerY = centerY;
        this.extraPadding = extraPadding;
        this.textColor = textColor;
        this.lastIndex = stepNum - 1;
        // Gap between neighbouring ticks; for example length 100 with stepNum 5 gives lastIndex 4
        // and a step of 25. stepNum needs to be at least 2 for a finite positive step.
        this.tickStep = length / lastIndex;
        this.tickLength = tickLength;
        // Ticks are centred vertically on the baseline, half their length above and half below.
        this.tickTop = this.centerY - this.tickLength / 2;
        this.tickBottom = this.centerY + this.tickLength / 2;

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        drawBaseLine(canvas);
        drawTicks(canvas);
    }

    public float getStartX() {
        return startX;
    }

    public float getEndX() {
        return endX;
    }

    public float getPositionOf(SliderValue value) {
        int index = getIndexOf(value);
        return startX + (index * tickStep);
    }

    public float snapPosition(float x) {
        int index = getIndexFor(x);
        return startX + (index * tickStep);
    }

    public int getIndexOf(SliderValue value) {
        return getIndexFor(value.getValue());
    }

    public int getIndexFor(float x) {
        // Adding half a step before truncating rounds to the nearest tick: with startX 10 and step
        // 25, x 48 gives (38 + 12.5) / 25 = 2.02, index 2. The cast truncates toward zero, so x up
        // to one and a half steps left of startX still gives 0; neither end is clamped.
        return (int) ((x - startX + (tickStep / 2)) / tickStep);
    }

    public float getPositionAt(int i) {
        return startX + (i * tickStep);
    }

    private void drawBaseLine(Canvas canvas) {
        canvas.drawLine(startX, centerY, endX, centerY, linePaint);
    }

    private void drawTicks(Canvas canvas) {
        // Ticks run from index 0 to lastIndex inclusive, so the first sits at startX and the last
        // at endX.
        for (int n = 0; n <= lastIndex; n++) {
            float tickX = (n * tickStep);
            canvas.drawLine(tickX + startX, tickTop, tickX + startX, tickBottom, linePaint);
        }
    }

    public void release() {
        if (linePaint != null) {
            linePaint = null;
        }

        if (textPaint != null) {
            textPaint = null;
        }
    }
}
