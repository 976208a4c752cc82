/*
 * ListView that asks a listener for more rows when scrolling stops with the last row visible.
 * onScroll keeps the latest total item count, and onScrollStateChanged compares the last visible
 * position against it. A loading flag plus a footer view mark a load in progress until
 * resetLoadMore clears both.
 */
package com.dorlavo.im.chat.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorlavo.im.R;

/**
 * 上拉加载更多的List和AdapterView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public Context context; //上下文
    private View footerView; //加载更多的FootView
    private boolean loading = false;// 标注是否正在加载数据。
    private int totalItemCount;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        footerView = LayoutInflater.from(context).inflate(
                R.layout.location_loadmore_foot_view, null);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView scrollView, int i) {
        int lastItem = scrollView.getLastVisiblePosition();
        // Fires once per load: with 20 items, stopping with position 19 visible sets loading, adds
        // the footer and calls the listener, while further stops do nothing until resetLoadMore
        // runs.
        if (!loading && i == SCROLL_STATE_IDLE && lastItem == (totalItemCount - 1)) {
            loading = true;
            this.addFooterView(footerView);
            if (loadMoreListener != null) {
                loadMoreListener.onloadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        this.totalItemCount = i3;
    }

    // 加载更多数据的回调接口
    public interface OnLoadMoreListener {
        public void onloadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called after each load finishes; otherwise loading stays true and no further load is
     * requested.
     */
    public void resetLoadMore() {
        loading = false;
        removeFooterView(footerView);
    }
}
