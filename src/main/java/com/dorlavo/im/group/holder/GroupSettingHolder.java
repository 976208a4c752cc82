/*
 * Base for settings-list sections that receive GroupSettingItemView events. It gives empty
 * onSwitchChanged and onTextChanged defaults, so subclasses such as ChannelSettingsHolder override
 * only what they handle.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.widget.LinearLayout;

import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.widget.GroupSettingItemView;

public abstract class GroupSettingHolder extends BaseGroupHolder implements GroupSettingItemView.SettingItemListener {
    public GroupSettingHolder(LinearLayout rootView, Activity activity, GroupType groupType) {
        super(rootView, activity, groupType);
    }

    public void onSwitchChanged(boolean checked) {

    }

    public void onTextChanged(String text) {

    }
}
