/*
 * A touch listener, shared as one static instance, that lets a view be dragged upward and reports
 * a dismiss when the drag reaches maxDrag. Touches are ignored until setTouchEnabled(true) is
 * called. After a dismiss, further drags wait until the return animation ends and sets ready
 * again.
 */
package com.dorlavo.im.chat.bottombar.plugin;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class SwipeDismissListener implements View.OnTouchListener {
    private static SwipeDismissListener INSTANCE = new SwipeDismissListener();

    private boolean touchEnabled = false;
    private float dismissDistance = 300F;
    private int startY;
    private float scale = 1.1F;
    private View target;
    private int maxDrag;
    private boolean dragEnabled = false;
    /**
     * Cleared when onDismiss fires, so the callback runs once per drag; set again when animateBack
     * finishes or finds the view already at maxDrag.
     */
    private boolean ready = true;
    private DismissCallback dismissCallback;

    public static SwipeDismissListener getInstance() {
        return INSTANCE;
    }

    public void setTouchEnabled(boolean enable) {
        this.touchEnabled = enable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view handle the event itself; once touch is enabled, every
        // event is consumed.
        if (!touchEnabled) {
            return false;
        }
        target = v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onDrag(event);
                break;
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDrag(MotionEvent event) {
        if (ready) {
            // Falls back to the first move position when no down event was recorded.
            if (startY == 0) {
                startY = (int) event.getRawY();
            }
            int moveY = (int) event.getRawY() - startY;
            // Only upward movement moves the view, and the offset is amplified by scale, so a
            // moveY of -100 becomes a translation of -110.
            if (moveY < 0) {
                if (moveY <= -maxDrag) {
                    moveY = -maxDrag;
                    if (dismissCallback != null) {
                        ready = false;
                        dismissCallback.onDismiss();
                    }
                }
                com.nineoldandroids.view.ViewHelper.setTranslationY(target, moveY * scale);
            }
        }
    }

    private void onActionUp() {
        animateBack();
    }

    private void animateBack() {
        if (dragEnabled) {
            int startY = (int) target.getY();
            int[] location = new int[2];
            target.getLocationOnScreen(location);
            if (startY == maxDrag) {
                ready = true;
                return;
            }
            // Animates from 0 to dismissDistance over dismissDistance milliseconds (300ms) and
            // normalizes the value to a 0..1 fraction, which moves Y by up to |maxDrag - startY|
            // from its current value; for example, startY 100 and maxDrag 400 put the view at 250
            // halfway through.
            ValueAnimator animator = ValueAnimator.ofFloat(0F, dismissDistance);
            animator.setDuration((long) dismissDistance);
            animator.start();
            animator.addUpdateListener(animation -> {
                float v = (Float) animation.getAnimatedValue() / dismissDistance;
                target.setY(v * Math.abs(maxDrag - startY) + startY);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    // Pins the final position exactly and re-enables dragging.
                    target.setY(maxDrag);
                    ready = true;
                }
            });
        }
    }


    public interface DismissCallback {
        void onDismiss();
    }
}
