package com.dorlavo.im.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull indicator of the applets panel: at percent 0 one dot sits in the centre; as the pull goes
 * on (percent towards 1) two more dots move out of it to the left and right.
 */
public class ExpendPoint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public ExpendPoint(Context context) {
        this(context, null);
    }

    public ExpendPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF999999);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Spread of the side dots, clamped to 0..1. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.6f;
        float spread = (getWidth() / 2f - radius) * percent;
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (spread > 0f) {
            canvas.drawCircle(centerX - spread, centerY, radius, paint);
            canvas.drawCircle(centerX + spread, centerY, radius, paint);
        }
    }
}
