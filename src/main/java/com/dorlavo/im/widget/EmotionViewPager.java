/*
 * Turns off paging gestures while the adapter, when it implements Dismissible, reports itself
 * locked; an adapter that does not implement it keeps normal paging.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorlavo.im.chat.bottombar.Dismissible;

public class EmotionViewPager extends ViewPager {

    private Dismissible dismissible;

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionViewPager(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof Dismissible) {
            dismissible = (Dismissible) adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissible != null && dismissible.isLocked()) {
            // Returning false refuses the swipe here, and the intercept check below leaves touches
            // with the child views while the pager is locked.
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dismissible != null && dismissible.isLocked()) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }
}
