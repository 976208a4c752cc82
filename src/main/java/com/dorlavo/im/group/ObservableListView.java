/*
 * ListView that reports each scroll change to an optional ScrollCallback.
 */
package com.dorlavo.im.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dorlavo.im.setting.ScrollCallback;

public class ObservableListView extends ListView{
    private ScrollCallback scrollCallback;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollCallBack(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Plain pass-through; touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The top flag is true whenever the vertical offset did not change, not when the list is
        // at its top. For example, t=120 and oldt=120 reports true. The bottom flag is always
        // false.
        notifyScrollChanged(t, t == oldt, false);
    }

    private void notifyScrollChanged(int scrollY, boolean isTopReached, boolean isBottomReached) {
        if (scrollCallback != null) {
            scrollCallback.onScrolled(scrollY, isTopReached, isBottomReached);
        }
    }

}
