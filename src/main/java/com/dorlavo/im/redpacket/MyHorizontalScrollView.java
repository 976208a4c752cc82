/*
 * Horizontal scroller that forwards each scroll change, with the new and old offsets, to one
 * optional listener set through setListener. A later call replaces the earlier listener, and null
 * turns reporting off.
 */
package com.dorlavo.im.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the red packet covers that reports every scroll change to a listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollChanged(MyHorizontalScrollView view, int scrollX, int scrollY, int oldX, int oldY);
    }

    private OnScrollListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the framework's own handling first, then passes itself along so one listener can serve
     * several scrollers.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
