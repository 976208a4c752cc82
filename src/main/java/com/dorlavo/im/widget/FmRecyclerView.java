/*
 * Shows a separate empty view in place of the list whenever the adapter has no items, and keeps
 * the two visibilities opposite. An observer registered on the current adapter rechecks the count
 * after changes, insertions and removals.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FmRecyclerView extends RecyclerView {

    public FmRecyclerView(Context context) {
        super(context);
    }

    public FmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FmRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View emptyView;

    /**
     * setAdapter moves this observer from the old adapter to the new one, so only the current
     * adapter's changes trigger updates.
     */
    final private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    void updateEmptyView() {
        // Nothing is toggled until both an empty view and an adapter are set; setting them
        // updates the views at once.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;

            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // With 0 items the empty view shows and the list is GONE; with 3 items it is the
            // reverse.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        updateEmptyView();
    }

    /**
     * A null view turns toggling off, and visibilities set earlier stay as they were.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
