/*
 * Scroll view that passes each scroll offset change, new and old, to one registered listener, and
 * lets touch scrolling be turned off. Both touch entry points check the same flag, so while it is
 * false the view neither intercepts drags from its children nor scrolls from its own touches.
 */
package com.dorlavo.im.widget.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 实现了滑动监听的ScrollView
 * @ClassName: ObservableScrollView
 */
public class ObservableScrollView extends ScrollView {

    /**
	 * 滑动监听接口
	 * */
    public static interface ScrollViewListener {
        void notifyScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds a single listener; a later call replaces it and null stops notifications.
     */
    private ScrollViewListener listener = null;
    
    private boolean canScroll = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.notifyScrolled(this, x, y, oldx, oldy);
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if(canScroll) {
    		return super.onTouchEvent(ev);
    	}
    	// Returning false declines the touch event, so no drag or fling scrolling starts on this
    	// view.
    	return false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(canScroll) {
    		return super.onInterceptTouchEvent(ev);
    	}
    	// Not intercepting leaves touch events with the children while scrolling is off.
    	return false;
    }
    
    
    public void setIsCanScroll(boolean scroll) {
    	canScroll = scroll;
    }
}
