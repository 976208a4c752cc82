package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The played part of a voice message: a translucent mark over the bubble, growing from the side
 * of the progress direction as the clip plays. Progress runs from 0 to 10000.
 */
public class SoundProgressBarView extends View {

    public enum ProgressDirection {
        /** grows from the left edge */
        LEFT
    }

    private static final int MAX_PROGRESS = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressDirection direction = ProgressDirection.LEFT;
    private int progress;

    public SoundProgressBarView(Context context) {
        this(context, null);
    }

    public SoundProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33000000);
    }

    public void setProgressDirection(ProgressDirection direction) {
        this.direction = direction;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0 && direction == ProgressDirection.LEFT) {
            canvas.drawRect(0, 0, getWidth() * (float) progress / MAX_PROGRESS, getHeight(), paint);
        }
    }
}
