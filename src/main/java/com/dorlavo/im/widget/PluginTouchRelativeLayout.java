/*
 * A RelativeLayout that takes over upward drags beginning in its top band (above touchLimitHeight)
 * and turns single taps into click callbacks through a GestureDetector. onInterceptTouchEvent
 * decides per gesture whether children lose the touch stream. onTouchEvent feeds every event to
 * both the superclass and the detector, then lets an optional touch listener choose the return
 * value.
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

public class PluginTouchRelativeLayout extends RelativeLayout {
    private float downY = 0;// 点击事件最初的Y坐标
    /**
     * A non-positive value, including the default -1, turns interception off.
     */
    private float touchLimitHeight = -1;

    private ListView listView;
    private boolean intercepting = false;
    private GestureDetector gestureDetector;

    private OnClickListener clickListener;
    private OnTouchListener touchListener;

    public PluginTouchRelativeLayout(Context context) {
        this(context, null);
    }

    public PluginTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (null != clickListener) {
                    clickListener.onClick(PluginTouchRelativeLayout.this);
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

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

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector track the gesture so onSingleTapUp can
                // fire.
                return true;
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // Stored instead of passed to the superclass, so clicks come only from the detector's
        // single-tap callback.
        this.clickListener = clickListener;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录Y坐标
                downY = ev.getY();
                // Each new gesture starts un-intercepted.
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算从按下位置向上滑动的距离
                float y = ev.getY();
                float absY = downY - y;
                // 获取当前安卓设备的最小移动距离
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // E.g. touchLimitHeight 300, down at y 200, move to 150: 50 px upward beats a
                // typical slop, so the gesture is intercepted; a press at y 350 never is. Once
                // true, the framework sends later events to onTouchEvent and stops asking here.
                if (touchLimitHeight > 0 && downY < touchLimitHeight && absY > touchSlop) {
                    // 在限制高度内按下且向上滑动超过最小移动距离，拦截事件，让本控件的onTouch处理
                    intercepting = true;
                } else {
                    intercepting = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 恢复默认
                intercepting = false;
                break;
        }
        return intercepting;
    }

    public void setTouchLimitHeight(float touchLimitHeight) {
        this.touchLimitHeight = touchLimitHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both calls run before the listener check, so the superclass and detector see every event
        // even when touchListener decides the result.
        boolean superRet = super.onTouchEvent(event);
        boolean detectorRet = gestureDetector.onTouchEvent(event);
        if (null != touchListener) {
            return touchListener.onTouch(this, event);
        }
        return superRet || detectorRet;
    }
}
