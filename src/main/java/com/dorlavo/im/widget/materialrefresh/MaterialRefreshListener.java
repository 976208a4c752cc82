package com.dorlavo.im.widget.materialrefresh;

/**
 * Told when the user pulls a MaterialRefreshLayout down to refresh or up to load more.
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
