/*
 * A ViewPager whose drag paging can be switched off. While pagingEnabled is false it neither
 * handles nor intercepts touches, so child views still receive events but pages never change by
 * swiping.
 */
package com.dorlavo.im.chat.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // An exception thrown by the base interception is swallowed and reported as not
            // intercepted, so the touch goes on to the child.
            return (this.pagingEnabled) ? super.onInterceptTouchEvent(event) : false;
        }catch(Exception e){
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(pagingEnabled){
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
