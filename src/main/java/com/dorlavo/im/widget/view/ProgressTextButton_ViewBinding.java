/*
 * Fills the root zone, label and progress image fields of a ProgressTextButton from the view that
 * ButterKnife.bind passes in. On unbind it clears them, so the button no longer holds those
 * children.
 */
package com.dorlavo.im.widget.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class ProgressTextButton_ViewBinding implements Unbinder {
    private ProgressTextButton target;

    public ProgressTextButton_ViewBinding(ProgressTextButton target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.mRootZone = Utils.findRequiredViewAsType(source, R.id.root_zone, "field 'mRootZone'", ViewGroup.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mIvProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'mIvProgress'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProgressTextButton target = this.target;
        // Unbinding twice throws because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootZone = null;
        target.mTvName = null;
        target.mIvProgress = null;
    }
}
