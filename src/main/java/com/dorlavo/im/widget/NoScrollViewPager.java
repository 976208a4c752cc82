/*
 * A ViewPager whose swipe paging is off until setScrollEnabled(true); with it off, touches are
 * neither intercepted nor consumed.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 防冲突的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to false; only touch handling is gated, so paging from code through ViewPager's own
     * methods still works.
     */
    private boolean scrollEnabled = false;

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * 只有允许滑动时才交给ViewPager处理触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to child views.
        return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onTouchEvent(event) : false;
    }

}
