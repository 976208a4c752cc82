/*
 * A RelativeLayout whose onTouchEvent always returns false, so it never handles a touch itself,
 * even when clickable; children still get events first, and unclaimed ones return to its parent.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public final class DoNotConsumeRelativeLayout extends RelativeLayout {
    public DoNotConsumeRelativeLayout(Context context) {
        super(context);
    }

    public DoNotConsumeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
