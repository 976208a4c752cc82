/*
 * Feeds every touch on a view into a GestureDetectorCompat and turns long presses, double taps and
 * confirmed single taps into subclass hooks. The touch listener always reports events as consumed,
 * so the view's own touch handling and click listeners never run, and the false returns below do
 * not change that.
 */
package com.dorlavo.im.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    protected abstract void handleLongPress(MotionEvent e);

    protected abstract void handleDoubleTap();

    protected abstract void handleSingleTap();

    @Override
    public final void onLongPress(MotionEvent e) {
        handleLongPress(e);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    protected DoubleTapListener(View view) {
        if (view == null) {
            throw new NullPointerException("The double tap view must not be null.");
        }

        final android.support.v4.view.GestureDetectorCompat detector = new android.support.v4.view.GestureDetectorCompat(view.getContext(), this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent evt) {
        // The double tap fires on the second tap's release, not on its down.
        if (evt.getAction() == MotionEvent.ACTION_UP) {
            handleDoubleTap();
        }
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent evt) {
        this.handleSingleTap();
        return false;
    }
}
