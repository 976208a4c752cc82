/*
 * Connects the announcement screen's widget fields to a laid-out view tree and later releases
 * them. The constructor looks up each widget by id in source and assigns it to the matching field
 * of the activity; unbind clears the same fields and the stored target, so the two run in that
 * order and unbind runs only once.
 */
package com.dorlavo.im.group.announcement;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class SendGroupAnnouncementActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null here marks the bindings as already cleared.
     */
    private SendGroupAnnouncementActivity target;

    public SendGroupAnnouncementActivity_ViewBinding(SendGroupAnnouncementActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent from source or
        // the view is not the expected class, so the layout must contain all thirteen ids.
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.sbShock = Utils.findRequiredViewAsType(source, R.id.sb_shock, "field 'sbShock'", Switch.class);
        target.rlShock = Utils.findRequiredViewAsType(source, R.id.rl_shock, "field 'rlShock'", RelativeLayout.class);
        target.sbJustAdmin = Utils.findRequiredViewAsType(source, R.id.sb_just_admin, "field 'sbJustAdmin'", Switch.class);
        target.rlJustAdmin = Utils.findRequiredViewAsType(source, R.id.rl_just_admin, "field 'rlJustAdmin'", RelativeLayout.class);
        target.rlJustSuperAdmin = Utils.findRequiredViewAsType(source, R.id.rl_just_super_admin, "field 'rlJustSuperAdmin'", RelativeLayout.class);
        target.sbSendTime = Utils.findRequiredViewAsType(source, R.id.sb_send_time, "field 'sbSendTime'", Switch.class);
        target.rlSendTime = Utils.findRequiredViewAsType(source, R.id.rl_send_time, "field 'rlSendTime'", RelativeLayout.class);
        target.tvSelectTime = Utils.findRequiredViewAsType(source, R.id.tv_select_time, "field 'tvSelectTime'", TextView.class);
        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
        target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
        target.sbTop = Utils.findRequiredViewAsType(source, R.id.sb_top, "field 'sbTop'", Switch.class);
    }

    @Override
    public void unbind() {
        SendGroupAnnouncementActivity target = this.target;
        // A second call throws here instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity no longer holds the widgets through its fields, and
        // any later use of them sees null.
        target.etTitle = null;
        target.etContent = null;
        target.sbShock = null;
        target.rlShock = null;
        target.sbJustAdmin = null;
        target.rlJustAdmin = null;
        target.rlJustSuperAdmin = null;
        target.sbSendTime = null;
        target.rlSendTime = null;
        target.tvSelectTime = null;
        target.datePicker = null;
        target.timePicker = null;
        target.sbTop = null;
    }
}
