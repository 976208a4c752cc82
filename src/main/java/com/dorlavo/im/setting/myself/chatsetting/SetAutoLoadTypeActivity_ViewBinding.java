/*
 * Binds six views of the activity from an inflated view: a hint TextView and a RelativeLayout row
 * for each of image, video and file. The constructor stores the target and looks up each id with
 * Utils.findRequiredViewAsType, which throws if a view is missing or has the wrong type. unbind
 * nulls all six fields and may run only once, since a second call finds target cleared and throws.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class SetAutoLoadTypeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null is how unbind detects that bindings were
     * already cleared.
     */
    private SetAutoLoadTypeActivity target;

    public SetAutoLoadTypeActivity_ViewBinding(SetAutoLoadTypeActivity setAutoLoadTypeActivity, View view) {
        this.target = setAutoLoadTypeActivity;
        setAutoLoadTypeActivity.tvAutoLoadImageHint = Utils.findRequiredViewAsType(view, R.id.tvAutoLoadImageHint, "field 'tvAutoLoadImageHint'", TextView.class);
        setAutoLoadTypeActivity.rlAutoLoadImage = Utils.findRequiredViewAsType(view, R.id.rlAutoLoadImage, "field 'rlAutoLoadImage'", RelativeLayout.class);
        setAutoLoadTypeActivity.tvAutoLoadVideoHint = Utils.findRequiredViewAsType(view, R.id.tvAutoLoadVideoHint, "field 'tvAutoLoadVideoHint'", TextView.class);
        setAutoLoadTypeActivity.rlAutoLoadVideo = Utils.findRequiredViewAsType(view, R.id.rlAutoLoadVideo, "field 'rlAutoLoadVideo'", RelativeLayout.class);
        setAutoLoadTypeActivity.tvAutoLoadFileHint = Utils.findRequiredViewAsType(view, R.id.tvAutoLoadFileHint, "field 'tvAutoLoadFileHint'", TextView.class);
        setAutoLoadTypeActivity.rlAutoLoadFile = Utils.findRequiredViewAsType(view, R.id.rlAutoLoadFile, "field 'rlAutoLoadFile'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SetAutoLoadTypeActivity setAutoLoadTypeActivity = this.target;
        if (setAutoLoadTypeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind call hits the guard above instead of
        // silently nulling again.
        this.target = null;
        setAutoLoadTypeActivity.tvAutoLoadImageHint = null;
        setAutoLoadTypeActivity.rlAutoLoadImage = null;
        setAutoLoadTypeActivity.tvAutoLoadVideoHint = null;
        setAutoLoadTypeActivity.rlAutoLoadVideo = null;
        setAutoLoadTypeActivity.tvAutoLoadFileHint = null;
        setAutoLoadTypeActivity.rlAutoLoadFile = null;
    }
}
