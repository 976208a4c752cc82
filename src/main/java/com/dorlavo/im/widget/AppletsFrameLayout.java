/*
 * FrameLayout that feeds its own touch events to a GestureDetector and turns them into taps and
 * vertical slides. A single tap calls the stored click listener, and while sliding is enabled each
 * scroll reports the vertical distance from the down point to the SlideListener. On up or cancel
 * the last offset is reported as a release and then reset to zero.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alsara.lib.behind.client.util.Logger;

public class AppletsFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    private boolean canSlide = false;

    private GestureDetector gestureDetector;

    private float slideOffset = 0f;

    private float slideThreshold = 0.6f;

    private SlideListener slideListener;

    /**
     * Kept here instead of being passed to View, so clicks come only from onSingleTapUp.
     */
    private OnClickListener clickListener;

    public AppletsFrameLayout(Context context) {
        this(context, null);
    }

    public AppletsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppletsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, this);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the down event is claimed and the rest of the gesture
        // reaches this view.
        boolean result = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reports before resetting so the listener gets the final offset; after a plain tap,
            // or with sliding disabled, the release reports 0.
            notifySlide();
            slideOffset = 0;
        }
        return result;
    }

    private void notifySlide() {
        if (slideListener != null) {
            slideListener.onSlideRelease(slideOffset);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        slideOffset = 0f;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.log2("Applets onScroll downY = " + e1.getRawY() + ", currentY = " + e2.getRawY() + ", distanceY = " + distanceY + " action = " + e2.getAction());
        if (canSlide) {
            // Raw screen coordinates keep the offset independent of the view's own movement;
            // positive means the finger moved down, e.g. down at 300 and now 420 gives 120.
            slideOffset = e2.getRawY() - e1.getRawY();
            if (slideListener != null) {
                slideListener.onSlideMove(slideOffset);
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Read on each scroll event, so disabling it mid-gesture keeps the last offset for the
     * release.
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public interface SlideListener {
        void onSlideRelease(float offset);

        void onSlideMove(float offset);
    }

}
