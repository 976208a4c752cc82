/*
 * Wraps an activity's content and lets a drag from the left edge slide it away. The layout takes
 * the place of the decor view's first child and passes touches to a ViewDragHelper that tracks the
 * left edge. A press close enough to the left, and inside limitRect when one is set, lets the
 * helper capture the content view. DragCallback keeps the content between 0 and its own width,
 * stores its left in contentLeft for onLayout, and turns that into scrollPercent. When the finger
 * lifts, the content settles fully out or back to 0, and reaching the full width finishes the
 * activity. Until attachToActivity runs, contentView is null and every touch is ignored.
 */
package com.dorlavo.im.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so that dragging it from the left edge slides the screen away and,
 * past the threshold, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Drag states reported to the listeners: idle, dragging, settling. */
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /**
     * This is the fraction of the content width (30%) past which listeners hear
     * onScrollOverThreshold and a release with no rightward velocity still slides the screen away.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity activity;
    private View contentView;
    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean enableGesture = true;
    private int leftEdgeSize;
    private Rect limitRect;
    /**
     * This is contentLeft divided by the content width: 0 when the content is at rest, 1 when it
     * has fully slid out. For example, left 324 on a 1080 px view gives 0.3.
     */
    private float scrollPercent;
    /**
     * This is the last left set by the drag helper. onLayout reuses it so that a layout pass
     * during a drag or settle keeps the content where it is instead of snapping it back to 0.
     */
    private int contentLeft;
    /**
     * The flag is set once the threshold has been reported, and cleared on each edge touch and by
     * scrollToFinishActivity, so the report fires at most once per swipe.
     */
    private boolean overThresholdReported;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // This is 20 dp in pixels, for example 60 px at density 3. Only canStartAt reads it;
        // tryCaptureView also requires the helper's own left-edge detection.
        leftEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child must leave the decor view before addView, because a view can have only one
        // parent. This layout then fills the slot it left.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /** Width of the touch zones from each edge; only the left one starts a swipe. */
    public void setEdgeSizes(int left, int top, int right, int bottom) {
        this.leftEdgeSize = left;
    }

    /** Limits where a swipe may start; null lets it start anywhere along the edge. */
    public void setLimitRect(Rect rect) {
        this.limitRect = rect;
    }

    public void addSwipeListener(SwipeListener listener) {
        // Null and duplicate listeners are dropped, so each registered listener hears each event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            return;
        }
        // The slide below runs in the settling state, so it reports no threshold itself. Clearing
        // the flag lets the next user swipe report one.
        overThresholdReported = false;
        // Settling to left = width drives scrollPercent to 1, and onViewPositionChanged then
        // finishes the activity. invalidate starts the computeScroll frames that move the view.
        dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
        invalidate();
    }

    private boolean canStartAt(MotionEvent event) {
        // getX is measured from this layout's left, while limitRect is tested against raw screen
        // coordinates.
        if (event.getX() > leftEdgeSize) {
            return false;
        }
        return limitRect == null || limitRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        // Only the down event is screened: a down outside the start zone returns false before the
        // helper sees it, and the children keep the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !canStartAt(event)) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Either exception from the helper counts as no interception, so the event goes on to
            // the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here once this layout has taken it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // The content's left comes from contentLeft rather than the parent bounds, and its top
            // is always 0.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle one step. postInvalidateOnAnimation asks for the next
        // frame until the helper reports that it is done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be captured, and only by a pointer the helper saw touch
            // the left edge. A drag begun mid-screen never moves it.
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            overThresholdReported = false;
            // The list is copied so that a listener can add or remove listeners during the call
            // without disturbing the loop.
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // This keeps left within 0..width. For example, on a 1080 px view a drag to -40 gives
            // 0 and a drag to 1200 gives 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = Math.abs((float) left / changedView.getWidth());
            // The threshold is reported only while the finger is dragging, not while the view
            // settles.
            if (scrollPercent >= SCROLL_THRESHOLD && !overThresholdReported
                    && dragHelper.getViewDragState() == STATE_DRAGGING) {
                overThresholdReported = true;
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            // Full width finishes the activity whether it was reached by drag or by settle. The
            // isFinishing check stops later position changes from finishing it twice, and
            // overridePendingTransition(0, 0) drops the closing animation because the screen has
            // already slid away.
            if (scrollPercent >= 1f && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // For example, at 20% with xvel 0 the content returns to 0; at 20% with xvel 500 it
            // goes to the full width; at 40% with xvel -300 it still goes out because the percent
            // alone is past 0.3.
            int finalLeft = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            // settleCapturedViewAt only starts the motion; invalidate triggers computeScroll,
            // which carries it on.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                // Each listener gets the new state together with the scrollPercent last set by
                // onViewPositionChanged.
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }

    /** Hears the swipe: its state changes, the edge touch that starts it, the threshold. */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
