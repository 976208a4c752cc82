/*
 * Intercepts a vertical drag only when the content child cannot scroll further that way, then acts
 * on release. A drag past touch slop calls autoRefresh if downward or autoLoadMore if upward. The
 * refreshing and loadingMore flags block repeat triggers until the matching finish call clears
 * them. The two ProgressBars are children of this frame, shown and brought in front while their
 * action runs.
 */
package com.dorlavo.im.widget.materialrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh frame around one scrolling child: pulling down at the top starts a refresh,
 * pulling up at the bottom (or autoLoadMore) starts loading more. A progress indicator shows at
 * the top or bottom until finishRefresh / finishLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {
    /**
     * Minimum finger travel in pixels before a drag counts, so taps and small jitters never
     * trigger.
     */
    private final int touchSlop;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private MaterialRefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerProgress = new ProgressBar(context);
        footerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        footerProgress.setVisibility(GONE);
        // Added in the constructor, so inflated content children come after them and draw on top;
        // that is why autoRefresh and autoLoadMore call bringToFront.
        addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /** Turns pull-down-to-refresh on or off. */
    public void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** Turns pull-up-to-load-more on or off. */
    public void setLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void autoRefresh() {
        // Guards against a second refresh while one runs, and against refreshes while disabled.
        if (refreshEnabled && !refreshing) {
            refreshing = true;
            headerProgress.setVisibility(VISIBLE);
            headerProgress.bringToFront();
            if (listener != null) {
                // With no listener the spinner still shows and stays until finishRefresh.
                listener.onRefresh(this);
            }
        }
    }

    public void autoLoadMore() {
        if (loadMoreEnabled && !loadingMore) {
            loadingMore = true;
            footerProgress.setVisibility(VISIBLE);
            footerProgress.bringToFront();
            if (listener != null) {
                listener.onLoadMore(this);
            }
        }
    }

    public void finishRefresh() {
        // Clears the flag even if no refresh was running, so it is harmless to call on any result.
        refreshing = false;
        headerProgress.setVisibility(GONE);
    }

    public void finishLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(GONE);
    }

    /**
     * The first child that is neither progress bar; further children are ignored, and null means
     * no content.
     */
    private View getContentChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerProgress && child != footerProgress) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentChild();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Saved for both methods: the intercept check and the release check in
                // onTouchEvent measure from it.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) being false means the content is at its top; with no
                // content both edges count as reached.
                boolean atTop = content == null || !content.canScrollVertically(-1);
                boolean atBottom = content == null || !content.canScrollVertically(1);
                // Example: touchSlop 8, down at y=100, move to y=120 gives dy 20 > 8, so at the
                // top this returns true and the rest of the gesture goes to onTouchEvent.
                return (dy > touchSlop && atTop && refreshEnabled && !refreshing)
                        || (-dy > touchSlop && atBottom && loadMoreEnabled && !loadingMore);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release acts, and the spinner appears without following the finger; autoRefresh
        // and autoLoadMore recheck the enabled and running flags.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > touchSlop) {
                autoRefresh();
            } else if (-dy > touchSlop) {
                autoLoadMore();
            }
        }
        // Returning true keeps the remaining events of the gesture, up to ACTION_UP, coming here.
        return true;
    }
}
