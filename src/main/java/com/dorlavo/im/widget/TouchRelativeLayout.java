/*
 * Lets this layout take over downward drags from a contained ListView and report taps through its
 * own GestureDetector. onInterceptTouchEvent checks each gesture from ACTION_DOWN and claims it
 * only after the finger has moved down past the touch slop while the list from setListView is at
 * its top. From then on the framework sends the rest of the gesture to onTouchEvent. There a
 * single tap calls the listener stored by setOnClickListener, and a listener from
 * setTouchListener, when set, decides the return value.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout {

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    public TouchRelativeLayout(Context context) {
        this(context, null);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the detector report ACTION_DOWN as handled, so onTouchEvent
                // can claim the gesture and later receive the up event that produces
                // onSingleTapUp.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(TouchRelativeLayout.this);
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Keeps the listener instead of passing it to View, so the view is not made clickable through
     * it and clicks come only from onSingleTapUp.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private GestureDetector gestureDetector;

    public void setListView(ListView lv) {
        listView = lv;
    }

    private ListView listView;

    public void setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    // 设置是否拦截事件
    private boolean isIntercept = false;
    private float downY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                isIntercept = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only downward motion counts. With a slop of 24 px, moving from y=100 to y=130
                // (30 > 24) triggers the top check, while an upward move gives a negative
                // difference and clears the flag.
                if (event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (listView != null) {
                        isIntercept = isAtTop(listView, listView.getFirstVisiblePosition());
                    }
                } else {
                    isIntercept = false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isIntercept = false;
                break;

            default:
                break;
        }
        return isIntercept;
    }

    /**
     * Decides from the first visible position alone: 0 is the top whatever the first row's offset,
     * 1 depends on the child check below (a top of -3 passes, -8 fails), and 2 or more is never
     * the top.
     */
    private boolean isAtTop(ListView listView, int firstPos) {
        boolean isAtTop;
        switch (firstPos) {
            case 0:
                isAtTop = true;  // 第一
                break;

            case 1:
                // 第一个可见子项的上边界上移不超过5像素（或没有子项）时，仍视为到顶
                View firstChildView = listView.getChildAt(0);
                isAtTop = firstChildView == null || firstChildView.getTop() >= -5;
                break;

            default:
                isAtTop = false;
                break;
        }

        return isAtTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handle = super.onTouchEvent(ev);
        if (gestureDetector.onTouchEvent(ev) && clickListener != null) {
            handle = true;
        }
        if (touchListener != null) {
            // Replaces the earlier value instead of combining with it, so a touch listener that
            // returns false drops the gesture even when a click listener is set.
            handle = touchListener.onTouch(this, ev);
        }
        return handle;
    }
}
