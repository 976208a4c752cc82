/*
 * Routes a view's touches through a GestureDetectorCompat and hands long presses, second-tap
 * releases and confirmed single taps to subclass hooks. The booleans those hooks return decide
 * whether the view still receives the event itself. The constructor replaces any touch listener
 * already set on the view.
 */
package com.dorlavo.im.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleTapConsumerListener extends GestureDetector.SimpleOnGestureListener {

    protected abstract void handleLongPress(MotionEvent e);

    protected abstract boolean handleDoubleTapEvent(MotionEvent e);

    protected abstract boolean handleSingleTap(MotionEvent e);

    @Override
    public final void onLongPress(MotionEvent e) {
        handleLongPress(e);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Because every down is reported as handled, the view's own onTouchEvent never receives a
        // down while this listener is attached.
        return true;
    }

    protected DoubleTapConsumerListener(final View view) {
        if (view == null) {
            throw new NullPointerException("The double tap view must not be null.");
        }

        final android.support.v4.view.GestureDetectorCompat detector = new android.support.v4.view.GestureDetectorCompat(view.getContext(), this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // If the detector reports the event handled, true is returned and the view does not
                // see it. Otherwise false is returned so the view's own onTouchEvent receives it.
                return detector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent evt) {
        // Only the release of the second tap reaches handleDoubleTapEvent; its down and moves
        // return false.
        return evt.getAction() == MotionEvent.ACTION_UP && handleDoubleTapEvent(evt);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent evt) {
        return handleSingleTap(evt);
    }
}
