/*
 * Tells single taps from double taps by counting ACTION_UP events inside a 400 ms window. Each
 * tap's release posts a delayed check, and the first check to run decides: a count of 1 reports a
 * single tap only if the finger stayed put, and a count of 2 reports a double tap. That check then
 * cancels the other pending checks and resets the state. Movement flags are measured from the last
 * ACTION_DOWN.
 */
package com.mh.webappStart.preview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchGestureListener implements View.OnTouchListener {

    private Handler handler;
    // Time in ms to collect taps before deciding between single and double tap
    private static int TAP_DELAY = 400;
    private Context context;
    private int tapCount = 0;
    private TouchCallback callback;

    public TouchGestureListener(Context context, TouchCallback callback) {
        this.context = context;
        this.callback = callback;
        // A Handler made with no Looper binds to the creating thread's Looper, so the listener
        // must be built on a thread that has one, and the delayed checks run on that thread.
        handler = new Handler();
    }

    private float downX;
    private float downY;
    private boolean movedBeyondSlop;
    private boolean movedFar;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                movedBeyondSlop = false;
                movedFar = false;
                break;
            case MotionEvent.ACTION_UP:
                tapCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: two releases 150 ms apart make tapCount 2 before the first
                        // check fires at 400 ms, so a double tap is reported and
                        // removeCallbacksAndMessages drops the second check; three quick releases
                        // reach 3 and report nothing.
                        if (tapCount == 1) {
                            if (!movedBeyondSlop && !movedFar) {
                                callback.onSingleTap();
                            }
                        } else if (tapCount == 2) {
                            callback.onDoubleTap();
                        }
                        handler.removeCallbacksAndMessages(null);
                        tapCount = 0;
                        movedBeyondSlop = false;
                        movedFar = false;
                    }
                }, TAP_DELAY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE recomputes both flags from the down point, so moving out and back
                // close to it clears them again.
                if (Math.abs(downX - event.getX()) >= ViewConfiguration.get(context).getScaledTouchSlop()
                        || Math.abs(downY - event.getY()) >= ViewConfiguration.get(context).getScaledTouchSlop()) {
                    movedBeyondSlop = true;
                } else {
                    movedBeyondSlop = false;
                }

                // A fixed 20 in getX()/getY() units, unlike the device-scaled touch slop above.
                if (Math.abs(downX - event.getX()) >= 20 || Math.abs(downY - event.getY()) >= 20) {
                    movedFar = true;
                } else {
                    movedFar = false;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view still gets its own touch
        // handling.
        return false;
    }

    public interface TouchCallback {
        void onSingleTap();

        void onDoubleTap();
    }

}
