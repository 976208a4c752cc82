package com.dorlavo.im.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Pull-down refresh around a list, plus load-more: pulling up at the end of a list that holds at
 * least a full page (setItemCount) asks the listener for the next page, with a progress footer
 * shown until setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private final int touchSlop;
    private ListView listView;
    private View footerView;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    private float downY;
    private float lastY;
    private int itemCount = 20;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = new ProgressBar(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (canLoadMore()) {
                                loadData();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                if (canLoadMore()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** A full page is shown, the user pulls up at its end and nothing is loading. */
    private boolean canLoadMore() {
        boolean pulledUp = downY - lastY >= touchSlop;
        boolean atEnd = listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        boolean fullPage = listView != null && listView.getAdapter() != null
                && listView.getAdapter().getCount() >= itemCount;
        return pulledUp && atEnd && fullPage && !loading && !isRefreshing();
    }

    private void loadData() {
        if (loadMoreListener != null) {
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    /** The page size: load-more starts only once the list holds at least this many items. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** Shows or hides the loading footer; false also allows the next load-more. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (listView == null) {
            return;
        }
        if (loading) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView, null, false);
            }
        } else {
            listView.removeFooterView(footerView);
            downY = 0;
            lastY = 0;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
