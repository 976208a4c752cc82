/*
 * Looks up the icon and label of a ThirdAppIconTextView by id for ButterKnife.bind and nulls both
 * fields on unbind.
 */
package com.dorlavo.im.widget.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class ThirdAppIconTextView_ViewBinding implements Unbinder {
    private ThirdAppIconTextView target;

    public ThirdAppIconTextView_ViewBinding(ThirdAppIconTextView target, View source) {
        this.target = target;

        // Throws with a message naming the field if the view is absent or has the wrong type.
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        ThirdAppIconTextView target = this.target;
        // A repeated unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvIcon = null;
        target.mTvName = null;
    }
}
