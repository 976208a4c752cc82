/*
 * Watches vertical swipes that start in a bar strip at the top of the layout and uses them to open
 * or close a drawer view. onInterceptTouchEvent records the touch-down point; on a move that began
 * in the bar, stays within a sideways limit and passes a vertical threshold, it requests opening
 * for downward moves or closing for upward ones and takes over the gesture. The drawer comes from
 * setDrawerViewWithoutIntercepting, and closing hides it and tells an optional DrawerLayout
 * listener. The back key is passed to the hosting activity.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class GroupChatFrameLayout extends FrameLayout {

    /**
     * These limits are in dp and converted to pixels in initDimensions: a swipe must move less
     * than 25 dp sideways and more than 15 dp vertically.
     */
    private final static int MAX_SLIDE = 25;
    private final static int MIN_SLIDE = 15;
    private int touchSlop;
    private float minDragY;

    private float maxDragX;
    private View drawerView;

    private VelocityTracker velocityTracker = null;
    /**
     * 按下位置X轴坐标
     */
    private float downX;
    /**
     * 按下位置Y轴坐标
     */
    private float downY;
    /**
     * 滑动监听
     */
    private DrawerLayout.DrawerListener drawerListener = null;

    /** 成员列表栏高度 */
    private int barHeight = 0;

    private boolean startedInBar = false;

    public GroupChatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDimensions(context);

    }

    /**
     * 设置抽屉监听
     * 
     * @param listener
     */
    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        drawerListener = listener;
    }

    public GroupChatFrameLayout(Context context) {
        super(context);
        initDimensions(context);
    }

    /**
     * Called from each constructor; converts the dp limits to pixels for this display, e.g. at
     * density 2 maxDragX becomes 50 px and minDragY 30 px.
     */
    private void initDimensions(Context context) {
        // 携带有系统常量值的对象
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxDragX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_SLIDE,
                context.getResources().getDisplayMetrics());
        minDragY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_SLIDE, context.getResources()
                .getDisplayMetrics());
    }

    @Override
    @SuppressLint("Recycle")
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A single tracker is obtained once and then cleared at the start of each new
                // gesture.
                if (velocityTracker == null) {
                    velocityTracker = android.view.VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                startedInBar = false;
                downX = ev.getX();
                downY = ev.getY();
                // The bar height is read on the first touch and cached; only touches that start
                // above this y qualify.
                if (barHeight <= 0) {
                    barHeight = (int) getResources().getDimension(R.dimen.group_chat_member_list_bar_height);
                }
                if (downY < barHeight) {
                    startedInBar = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 marks that no gesture is active, and clearing startedInBar makes later move
                // events skip the drawer logic.
                downX = -1;
                downY = -1;
                startedInBar = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startedInBar) {
                    // startedInBar is set only on ACTION_DOWN, where the tracker is created, so
                    // the tracker is non-null here.
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float diffx = ev.getX() - downX;
                    float diffy = ev.getY() - downY;
                    float horizontalDiff = Math.abs(diffx);
                    float verticalDiff = Math.abs(diffy);

                    // E.g. at density 2, a move 10 px sideways and 40 px down passes both limits
                    // and opens if touchSlop is under 40; an upward move closes only when the
                    // drawer is not GONE. Returning true intercepts, so the children receive a
                    // cancel.
                    if (horizontalDiff < maxDragX && verticalDiff > minDragY) {
                        if (diffy > touchSlop) {
                            // drawer need open
                            setDrawerOpen(true);
                            return true;
                        } else if (diffy < -touchSlop && drawerView != null && isViewVisible(drawerView)) {
                            setDrawerOpen(false);
                            return true;
                        }
                    }
                }
                break;
        }
        // The superclass still sees the event, but its result is ignored and the event goes on to
        // the children.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    /**
     * Acts only on a change: opening when already visible or closing when already hidden does
     * nothing.
     */
    private void setDrawerOpen(boolean isOpen) {
        if (drawerView != null) {
            if (isViewVisible(drawerView)) {
                if (!isOpen) {
                    closeDrawer(drawerView);
                }
            } else {
                if (isOpen) {
                    openDrawer(drawerView);
                }
            }
        }
    }

    public void openDrawer(View drawer) {

    }

    /**
     * INVISIBLE counts as visible; only GONE reads as hidden.
     */
    public boolean isViewVisible(View child) {
        if (child.getVisibility() == View.GONE) {
            return false;
        }
        return true;
    }

    /**
     * After the view is hidden, the listener gets onDrawerClosed and then onDrawerSlide with
     * offset 1.
     */
    public void closeDrawer(View drawer) {
        ViewMediaUtils.hideViews(new View[]{drawer});
        if (drawerListener != null) {
            drawerListener.onDrawerClosed(drawer);
            drawerListener.onDrawerSlide(drawer, 1);
        }
    }

    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        // The context is cast to the hosting activity, so this layout must be inflated with that
        // activity as its context or a ClassCastException follows.
        if (code == KeyEvent.KEYCODE_BACK) {
            ((ShanLiaoActivity) getContext()).onBackPressed();
            return true;
        }

        return super.onKeyUp(code, event);
    }

    /**
     * Sets the drawer the swipe logic works on; while it is null, swipes neither open nor close
     * anything.
     */
    public void setDrawerViewWithoutIntercepting(View drawer) {
        drawerView = drawer;
    }

}
