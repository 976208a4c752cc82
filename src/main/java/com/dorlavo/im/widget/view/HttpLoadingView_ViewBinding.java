/*
 * When ButterKnife.bind runs, this resolves the root, no-network zone and loading image of an
 * HttpLoadingView by id, and nulls all three fields on unbind. The root is taken as a plain
 * ViewGroup because only its click listener is used.
 */
package com.dorlavo.im.widget.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class HttpLoadingView_ViewBinding implements Unbinder {
    private HttpLoadingView target;

    public HttpLoadingView_ViewBinding(HttpLoadingView target, View source) {
        this.target = target;

        // Each lookup throws with a message naming the field if the id is missing or the view has
        // another type.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
        target.mNoNetworkZone = Utils.findRequiredViewAsType(source, R.id.no_network_zone, "field 'mNoNetworkZone'", LinearLayout.class);
        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
    }

    @Override
    public void unbind() {
        HttpLoadingView target = this.target;
        // Guards against a double unbind, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mNoNetworkZone = null;
        target.mIvLoading = null;
    }
}
