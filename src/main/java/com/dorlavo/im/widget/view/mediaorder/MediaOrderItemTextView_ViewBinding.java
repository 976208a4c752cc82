/*
 * Fills the title and content TextViews of a MediaOrderItemTextView from the view given to
 * ButterKnife.bind, and clears both fields on unbind.
 */
package com.dorlavo.im.widget.view.mediaorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class MediaOrderItemTextView_ViewBinding implements Unbinder {
    private MediaOrderItemTextView target;

    public MediaOrderItemTextView_ViewBinding(MediaOrderItemTextView target, View source) {
        this.target = target;

        // A missing id or a view that is not a TextView throws, naming the field in the message.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        MediaOrderItemTextView target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvContent = null;
    }
}
