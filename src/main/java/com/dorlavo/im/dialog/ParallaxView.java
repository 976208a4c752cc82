/*
 * A bare view placed horizontally at its stored offset times a factor: offset 40 with factor 0.5
 * puts it at x 20.
 */
package com.dorlavo.im.dialog;

import android.content.Context;
import android.view.View;

class ParallaxView extends View {
    private int offset;

    public ParallaxView(Context context) {
        super(context);
    }

    public void applyOffset(float factor) {
        setX(offset * factor);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
