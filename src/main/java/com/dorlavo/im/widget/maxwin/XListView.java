/*
 * A pull-down header and a load-more footer built around a plain ListView. Touch moves resize the
 * header through its layout height, and a Scroller animates it back to refreshHeight or 0 via
 * computeScroll. The view registers itself as its own scroll listener to detect the footer coming
 * into view, and forwards scroll events to the caller's listener. refreshing and loadingMore
 * prevent duplicate requests until stopRefresh and stopLoadMore reset them.
 */
package com.dorlavo.im.widget.maxwin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * List view with pull-down refresh (a header that grows while the first row is pulled down) and
 * load-more at the end (a footer shown while the next page loads). The listener hears both; the
 * owner ends them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this before growing the header, for example a 90px move adds
     * 50px.
     */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    /**
     * -1 means no gesture is being tracked; it is reset when a touch ends.
     */
    private float lastY = -1;
    private Scroller scroller;
    /**
     * The caller's listener; setOnScrollListener only stores it, because this view stays the
     * list's real listener.
     */
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;
    private InterceptTouchListener interceptTouchListener;

    /**
     * Its layout height is the pull distance, 0 while hidden.
     */
    private FrameLayout headerView;
    private int refreshHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;

    private FrameLayout footerView;
    private ProgressBar footerProgress;
    private boolean pullLoadEnabled = false;
    private boolean loadingMore = false;
    /**
     * Keeps the footer from being added twice when setAdapter is called again.
     */
    private boolean footerAdded = false;

    public XListView(Context context) {
        super(context);
        initView();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /** Builds the header and footer; safe to call again, later calls do nothing. */
    protected void initView() {
        if (headerView != null) {
            return;
        }
        Context context = getContext();
        scroller = new Scroller(context);
        // Calls super to bypass the override, which would only store this view as the caller's
        // listener.
        super.setOnScrollListener(this);
        // About 60dp, e.g. 180px at density 3; releasing with the header taller than this starts a
        // refresh.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerView = new FrameLayout(context);
        ProgressBar headerProgress = new ProgressBar(context);
        headerView.addView(headerProgress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts at height 0, so the header is invisible until pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new FrameLayout(context);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter, so that it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            // Before Android 4.4, adding a footer after setAdapter throws, so it is added here
            // first.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Disabling collapses the header at once, without animation.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loadingMore = false;
            // Only the spinner is hidden; the footer row keeps its place, and hideFooter removes
            // that as well.
            footerProgress.setVisibility(View.GONE);
        }
    }

    public void enableLoadMore() {
        setPullLoadEnable(true);
    }

    public void disableLoadMore() {
        setPullLoadEnable(false);
    }

    public void disablePullLoad() {
        setPullLoadEnable(false);
    }

    /** Turns load-more off and hides its footer row. */
    public void hideFooter() {
        setPullLoadEnable(false);
        footerView.setVisibility(View.GONE);
    }

    /** Ends the refresh the listener was asked for and folds the header away. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // refreshing is cleared first, so resetHeaderHeight folds the header to 0 instead of
            // refreshHeight.
            resetHeaderHeight();
        }
    }

    /** Ends the load-more the listener was asked for. */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerProgress.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setOnInterceptTouchEventListener(InterceptTouchListener listener) {
        this.interceptTouchListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Negative heights, as from an upward drag, are clamped to 0.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // While refreshing, the header settles at refreshHeight to keep the spinner visible;
        // otherwise it folds to 0. Example: released at 250px with refreshHeight 180, it animates
        // from 250 to 180 over 400ms.
        int finalHeight = refreshing ? refreshHeight : 0;
        if (height == finalHeight) {
            return;
        }
        // The Scroller only computes values; computeScroll applies each step to the header height.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void startLoadMore() {
        // Set before notifying, so onScroll does not request the same page again while the
        // listener runs.
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && interceptTouchListener != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition counts the header row, while getChildAt indexes only the visible
            // children, hence the subtraction.
            View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            interceptTouchListener.onInterceptTouchEvent(position, view);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN was seen for this gesture, the first event sets the baseline so deltaY
        // starts at 0.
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
                // The header changes only with the first row visible, and only while the finger
                // moves down or the header is already open, so pushing back up can shrink it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
                    // Pins the list to its top while the header grows.
                    setSelection(0);
                }
                break;
            // Every other action, including ACTION_UP, ACTION_CANCEL and secondary pointer events,
            // ends the pull here.
            default:
                lastY = -1;
                // Example: at density 2, refreshHeight is 120px, so the finger must travel over
                // 216px before release starts a refresh.
                if (getFirstVisiblePosition() == 0 && pullRefreshEnabled && !refreshing
                        && getHeaderHeight() > refreshHeight) {
                    refreshing = true;
                    if (listViewListener != null) {
                        listViewListener.onRefresh();
                    }
                }
                // Now that refreshing may be true, the header settles at refreshHeight; otherwise
                // it folds away.
                resetHeaderHeight();
                break;
        }
        // super still handles the event, so the list scrolls and clicks normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame sets the header to the scroller's current value and
        // asks for another frame.
        if (scroller.computeScrollOffset()) {
            setHeaderHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the footer row asks for the next page, once until stopLoadMore.
        if (pullLoadEnabled && !loadingMore && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * onRefresh comes on release past the threshold, and onLoadMore when the footer scrolls into
     * view.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Told of each touch that starts on the list: the row's position and view (null off rows). */
    public interface InterceptTouchListener {
        void onInterceptTouchEvent(int position, View view);
    }
}
