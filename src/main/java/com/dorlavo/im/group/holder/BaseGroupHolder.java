/*
 * Shared base for the sections of a group-detail screen. It holds the root view, host activity and
 * group type, and subclasses override bind to fill their views from a GroupInfo and role flags.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;

import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;

public abstract class BaseGroupHolder {
    protected View rootView;
    protected Activity activity;
    protected GroupType groupType;

    public BaseGroupHolder(View rootView, Activity activity, GroupType groupType) {
        this.rootView = rootView;
        this.activity = activity;
        this.groupType = groupType;
    }

    /**
     * Drops the activity and view references. GroupInfoHolder.bind and ChannelSettingsHolder's
     * UI-thread update treat a null activity as a reason to skip work.
     */
    public void release() {
        activity = null;
        rootView = null;
    }

    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {

    }
}
