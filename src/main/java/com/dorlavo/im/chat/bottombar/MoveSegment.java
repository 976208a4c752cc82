package com.dorlavo.im.chat.bottombar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dorlavo.im.skin.SkinManager;

/**
 * One piece of the line that MoveView scrolls to the left while a voice message is recorded,
 * drawn as a filled rectangle in the skin's accent colour.
 */
class MoveSegment extends RectF {

    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    MoveSegment(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    void draw(Canvas canvas) {
        PAINT.setColor(SkinManager.getInstance().getLinkColor());
        canvas.drawRect(this, PAINT);
    }
}
