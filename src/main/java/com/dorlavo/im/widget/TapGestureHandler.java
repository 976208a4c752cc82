package com.dorlavo.im.widget;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds every touch on the given view to a gesture detector and reports a double tap, a confirmed
 * single tap (with its event) and a long press.
 */
public abstract class TapGestureHandler extends GestureDetector.SimpleOnGestureListener {

    protected abstract void onDoubleTap();

    protected abstract void onTouch(MotionEvent e);

    protected abstract void onLongPress();

    protected TapGestureHandler(View view) {
        final GestureDetectorCompat detector = new GestureDetectorCompat(view.getContext(), this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        onDoubleTap();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        onTouch(e);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        onLongPress();
    }
}
