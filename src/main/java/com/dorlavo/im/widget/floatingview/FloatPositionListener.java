/*
 * Callbacks carrying a view's rectangle, the view itself, or a time value.
 */
package com.dorlavo.im.widget.floatingview;

import android.graphics.Rect;
import android.view.View;

public interface FloatPositionListener {

    void onRectChanged(Rect rect, View view);

    void onViewChanged(View view);

    void onTimeChanged(long time);
}
