/*
 * Connects GroupAnnouncementDetailActivity's annotated fields to views found under a source view,
 * and sends clicks on the pin and delete rows to its onViewClicked. The constructor does every
 * lookup and sets every listener at once; unbind undoes all of it and may run only once.
 */
package com.dorlavo.im.group.announcement;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class GroupAnnouncementDetailActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields; it becomes null after unbind, and that is
     * how a second unbind is detected.
     */
    private GroupAnnouncementDetailActivity target;
    /**
     * The two clickable rows are held as plain views so that unbind can detach their listeners.
     */
    private View rlTopView;
    private View rlDeleteView;

    public GroupAnnouncementDetailActivity_ViewBinding(final GroupAnnouncementDetailActivity target, View source) {
        this.target = target;
        // Each required lookup fails with an error naming the field when the id is missing or has
        // the wrong type, so a layout that lacks any of these ids cannot be bound.
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvCreateUserName = Utils.findRequiredViewAsType(source, R.id.tv_create_user_name, "field 'tvCreateUserName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop' and method 'onViewClicked'");
        target.rlTop = Utils.castView(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        rlTopView = view;
        // The debouncing listener drops clicks that come too close together. Both rows share
        // onViewClicked, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSetTop = Utils.findRequiredViewAsType(source, R.id.tv_set_top, "field 'tvSetTop'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_delete, "field 'rlDelete' and method 'onViewClicked'");
        target.rlDelete = Utils.castView(view, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
        rlDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        GroupAnnouncementDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTop = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.tvCreateUserName = null;
        target.tvTime = null;
        target.rlTop = null;
        target.tvSetTop = null;
        target.rlDelete = null;
        // Listeners are removed before the references are dropped, so the rows no longer call back
        // into the activity.
        this.rlTopView.setOnClickListener(null);
        this.rlTopView = null;
        this.rlDeleteView.setOnClickListener(null);
        this.rlDeleteView = null;
    }
}
