package com.dorlavo.im.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-down refresh that leaves sideways drags to its content (banners, pagers): a drag starts
 * the refresh only when it goes more down than sideways by the minimum slop, or down by the fast
 * slop whatever its direction.
 */
public class PortraitSwipeRefreshView extends SwipeRefreshLayout {

    private int minDraggedTouchSlop;
    private int fastDraggedTouchSlop;
    private float downX;
    private float downY;

    public PortraitSwipeRefreshView(Context context) {
        this(context, null);
    }

    public PortraitSwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinDraggedTouchSlop(int slop) {
        this.minDraggedTouchSlop = slop;
    }

    public void setFastDraggedTouchSlop(int slop) {
        this.fastDraggedTouchSlop = slop;
    }

    /** Where the refresh indicator starts and ends, as setProgressViewOffset. */
    public void setDragRange(boolean scale, int start, int end) {
        setProgressViewOffset(scale, start, end);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                boolean fast = fastDraggedTouchSlop > 0 && dy > fastDraggedTouchSlop;
                if (!fast && (dx > Math.abs(dy) || dy < minDraggedTouchSlop)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
