/*
 * Centers a left compound drawable and the text as one block by shifting the canvas before the
 * normal text drawing.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // The whole text is measured as one line, so wrapped text counts at its unbroken
                // width.
                float textWidth = getPaint().measureText(getText()
                        .toString());
                float drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawableLeft.getIntrinsicWidth();

                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                // This is half the free width: a 300 px view with 100 px of text, a 40 px drawable
                // and 10 px of padding shifts by 75 px.
                float animds = (getWidth() - bodyWidth) / 2.0F;
                canvas.translate(animds, 0.0F);

            }
        }
        super.onDraw(canvas);
    }
}
