/*
 * Looks up the two child views of an EmptyDataView by id and stores them in its package-visible
 * fields, then clears them on unbind. ButterKnife.bind creates it with the view to search.
 */
package com.dorlavo.im.widget.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class EmptyDataView_ViewBinding implements Unbinder {
    private EmptyDataView target;

    public EmptyDataView_ViewBinding(EmptyDataView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent or the view is not
        // an ImageView.
        target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        EmptyDataView target = this.target;
        // A second unbind is rejected because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvEmpty = null;
        target.mTvEmpty = null;
    }
}
