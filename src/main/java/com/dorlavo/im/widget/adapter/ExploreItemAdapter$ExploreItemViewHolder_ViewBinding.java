/*
 * Connects ExploreItemViewHolder's three view fields to views inside an item layout and releases
 * them again. The constructor fills the fields from source by id, and unbind clears them; unbind
 * may succeed only once per binding.
 */
package com.dorlavo.im.widget.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class ExploreItemAdapter$ExploreItemViewHolder_ViewBinding implements Unbinder {
    private ExploreItemAdapter.ExploreItemViewHolder target;

    public ExploreItemAdapter$ExploreItemViewHolder_ViewBinding(ExploreItemAdapter.ExploreItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
        // another type, so the layout must contain all three ids.
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
    }

    @Override
    public void unbind() {
        ExploreItemAdapter.ExploreItemViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTvLabel = null;
            target.mTvRefresh = null;
            target.mGridView = null;
        }
    }
}
