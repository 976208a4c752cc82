/*
 * A ListView with a PaddingView row at the top and one at the bottom whose spacer heights stretch
 * as the user drags past the end and spring back when the touch ends. onTouchEvent grows the
 * footer spacer during a drag and, on release, starts a Scroller animation; computeScroll then
 * writes each frame's height into the header or footer, chosen by scrollTarget. The list registers
 * itself as its own scroll listener to cache totalItemCount for the end-of-list test and forwards
 * every scroll event to the listener stored by setOnScrollListener.
 */
package com.dorlavo.im.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class PaddingListView extends ListView implements AbsListView.OnScrollListener {
    private float lastY = -1f;
    private PaddingView footerView;
    private PaddingView headerView;
    private OnScrollListener scrollListener;
    private Scroller scroller;
    private int headerHeight;
    private boolean pullEnabled = true;
    private boolean refreshing = false;
    /**
     * 0 means the running animation drives the header spacer, 1 the footer spacer.
     */
    private int scrollTarget;
    private boolean footerAdded = false;

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        headerView = new PaddingView(context);
        addHeaderView(headerView);

        footerView = new PaddingView(context);
    }

    public PaddingListView(Context context) {
        super(context);
        initView(context);
    }

    public PaddingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaddingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first setAdapter call, so setting a new adapter later
        // does not stack extra footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * A scroll listener that is also told about each animation frame of the header or footer
     * spacer.
     */
    public interface FooterScrollListener extends OnScrollListener {
        void onScrolled(View view);
    }

    private void notifyScrollListener() {
        if (scrollListener instanceof FooterScrollListener) {
            ((FooterScrollListener) scrollListener).onScrolled(this);
        }
    }

    private void resetHeader() {
        int currentMargin = headerView.getHeight();
        // Skips when the header already has no height, or when refreshing and it is already at or
        // below headerHeight.
        if (currentMargin != 0 && !(refreshing && currentMargin <= headerHeight)) {
            int finalMargin = 0;
            // While refreshing, the header settles at headerHeight instead of zero; e.g. a height
            // of 150 with headerHeight 80 animates by -70 down to 80.
            if (refreshing && currentMargin > headerHeight)
                finalMargin = headerHeight;
            scrollTarget = 0;
            scroller.startScroll(0, currentMargin, 0, finalMargin - currentMargin, 400);
            invalidate();
        }
    }

    private void pullFooter(float delta) {
        int margin = footerView.getBottomMargin() + (int) delta;
        footerView.setBottomMargin(margin);
    }

    private void resetFooter() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            // Animates the footer spacer from its current height to zero over 400 ms.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    400);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY so a MOVE that arrives without a preceding DOWN gets a zero delta instead of
        // one measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only while the footer row is the last visible row and either the footer is
                // already stretched or the finger moves up; once stretched, moving down shrinks it
                // again.
                if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // A 60px upward drag gives deltaY -60 and grows the spacer by 50px; a result
                    // below zero is ignored by setBottomMargin, so the spacer keeps its old
                    // height.
                    pullFooter(-1 * deltaY / 1.2f);
                }
                break;
            default:
                // reset
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullEnabled && headerView.getHeight() > headerHeight) {
                        refreshing = true;
                    }
                    resetHeader();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    resetFooter();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                // The header and footer both contain only their spacer, so setting its height sets
                // the row height the animation started from.
                headerView.setBottomMargin(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            // Posting another invalidate makes the framework call computeScroll again on the next
            // frame until the Scroller finishes.
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is only stored; the list itself stays registered with the superclass and
        // relays events to it.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * The adapter's full count, header and footer rows included, so totalItemCount - 1 is the
     * footer row's position.
     */
    protected int totalItemCount;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    protected PaddingView getFooterView() {
        return footerView;
    }
}
