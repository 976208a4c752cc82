package com.dorlavo.im.widget.basequickadapter.loadmore;

import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

/**
 * if you want to add a loadmore layout ,please extend this class</br>
 */
public abstract class LoadMoreView {

    // 1 default, 2 loading, 3 fail, 4 end
    private int loadMoreStatus = 1;

    /**
     * When true, the end view stays hidden after loading ends.
     */
    private boolean loadEndGone = false;

    /**
     * set the loadmore view status
     * 设置loadmore 的状态
     * @param loadMoreStatus
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        // Takes any int, but only 1 to 4 are drawn by convert; any other value leaves the views as
        // they were.
        this.loadMoreStatus = loadMoreStatus;
    }

    /**
     * get the loadmore view status
     */
    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * Sets the three state views from the current status. Status 1 hides all three, 2 shows only
     * loading, 3 only failure and 4 only the end view.
     */
    public void convert(BaseViewHolder holder) {

        switch (loadMoreStatus) {
            case 1:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                // Returns rather than breaks, but the effect is the same because nothing follows
                // the switch.
                return;
            case 2:
                setLoadingVisible(holder, true);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            case 3:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, true);
                setLoadEndVisible(holder, false);
                break;
            case 4:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, true);
                break;
        }
    }

    private void setLoadingVisible(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadingViewId(), visible);
    }

    private void setLoadFailVisible(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void setLoadEndVisible(BaseViewHolder holder, boolean visible) {
        // An id of 0 means the layout has no end view, so it is skipped rather than looked up.
        int id = getLoadEndViewId();
        if (id != 0) {
            holder.setGone(id, visible);
        }
    }

    /**
     * The layout inflated for the load-more row; it must contain the loading and failure ids, and
     * the end id unless that returns 0.
     */
    public abstract int getLayoutId();

    /**
     * load more layout
     */
    protected abstract int getLoadingViewId();

    /**
     * load fail layout
     */
    protected abstract int getLoadFailViewId();

    /**
     * load end layout
     *
     * @return 0就是没有
     */
    protected abstract int getLoadEndViewId();

    /**
     * the loadmoreview has loadEndview and you don't want to show it .
     * this can help you hide it .
     * don't override it .
     *
     * @param gone if gone is false ,the end view will show when loadMoreEnd
     */
    public final void setLoadEndMoreGone(boolean gone) {
        // Has no effect when getLoadEndViewId returns 0, since such a view is always reported as
        // gone.
        loadEndGone = gone;
    }

    /**
     * the method to judge whether showLoadEndview
     * don't override it
     */
    public final boolean isLoadEndMoreGone() {

        // With no end view there is nothing to show, so it counts as gone whatever the flag says.
        if (getLoadEndViewId() == 0) {
            return true;
        }

        return loadEndGone;
    }


}
