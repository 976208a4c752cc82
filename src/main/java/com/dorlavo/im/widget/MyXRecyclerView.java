package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Adds extraHeaderCount extra header rows on top of the XRecyclerView header count, so position math elsewhere
 * shifts by this amount.
 */
public class MyXRecyclerView extends XRecyclerView {
    private int extraHeaderCount = 1; //别的recycleView 用这个控件改这里的值

    private float lastRawY = -1;
    private boolean screenStateIgnored = true; //为true时不处理onScreenStateChanged

    public MyXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyXRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getHeaders_includingRefreshCount() {
        return super.getHeaders_includingRefreshCount() + getExtraHeaderCount();
    }

    public int getExtraHeaderCount() {
        return extraHeaderCount;
    }

    public void setExtraHeaderCount(int extraHeaderCount) {
        this.extraHeaderCount = extraHeaderCount;
    }

    /**
     * Screen-state changes reach XRecyclerView only while screenStateIgnored is false, i.e. after the last
     * gesture ended at or above its start.
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        if (!screenStateIgnored) {
            super.onScreenStateChanged(screenState);
        }
    }

    public void setScreenStateIgnored(boolean screenStateIgnored) {
        this.screenStateIgnored = screenStateIgnored;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks "no touch seen yet", so a stream that starts without ACTION_DOWN still gets a
        // baseline.
        if (lastRawY == -1)
            lastRawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            // A release below the press point (finger moved down) sets screenStateIgnored and suppresses
            // onScreenStateChanged; any other release re-enables it.
            case MotionEvent.ACTION_UP:
                if (ev.getRawY() > lastRawY) {
                    screenStateIgnored = true;
                } else {
                    screenStateIgnored = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
