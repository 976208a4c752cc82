/*
 * Concrete load-more footer that ties the status-driven visibility logic of LoadMoreView to one
 * layout and its loading, failure and end child views.
 */
package com.dorlavo.im.widget.basequickadapter.loadmore;

import com.dorlavo.im.R;

public final class DefaultLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        // A nonzero id here means an end view exists, so it can be shown or hidden.
        return R.id.load_more_load_end_view;
    }
}
