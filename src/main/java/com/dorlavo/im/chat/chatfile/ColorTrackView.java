package com.dorlavo.im.chat.chatfile;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorlavo.im.skin.SkinManager;

/**
 * Tab title whose text is coloured part by part: the share given by the progress (0 to 1) is drawn
 * in the skin's accent colour, the rest in the normal text colour. Direction 0 fills from the left,
 * 1 from the right, so two neighbouring tabs can hand the colour over while the pager scrolls.
 */
public class ColorTrackView extends TextView {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private float progress;
    private int direction = DIRECTION_LEFT;

    public ColorTrackView(Context context) {
        super(context);
    }

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        TextPaint paint = getPaint();
        float textWidth = paint.measureText(text);
        float startX = (getWidth() - textWidth) / 2f;
        float baseline = getBaseline();
        int normalColor = getCurrentTextColor();
        int trackColor = SkinManager.getInstance().getLinkColor();
        if (direction == DIRECTION_LEFT) {
            float split = startX + textWidth * progress;
            drawPart(canvas, text, startX, baseline, 0, split, trackColor);
            drawPart(canvas, text, startX, baseline, split, getWidth(), normalColor);
        } else {
            float split = startX + textWidth * (1 - progress);
            drawPart(canvas, text, startX, baseline, 0, split, normalColor);
            drawPart(canvas, text, startX, baseline, split, getWidth(), trackColor);
        }
    }

    private void drawPart(Canvas canvas, String text, float x, float baseline, float from, float to, int color) {
        TextPaint paint = getPaint();
        paint.setColor(color);
        canvas.save();
        canvas.clipRect(from, 0, to, getHeight());
        canvas.drawText(text, x, baseline, paint);
        canvas.restore();
    }
}
