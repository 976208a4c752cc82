/*
 * Reuses the GroupInfoHolder views as a read-only profile header filled from a ThreadDetail. The
 * GroupInfo bind is left empty, so only bindGroupInfo writes data. It hides the modify button,
 * name editor, id text and "more" control, and sets the name and avatar from the title. The
 * description falls back to a not-set text when empty. Channel groups also hide the category and
 * use the channel description title.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lanvevo.f.o.a.b.b.a.holder.ThreadDetail;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;

public class GroupProfileHolder extends GroupInfoHolder {

    /**
     * null is passed as the superclass's fourth argument.
     */
    public GroupProfileHolder(View rootView, Activity activity, GroupType groupType) {
        super(rootView, activity, groupType, null);
    }

    @Override
    @Deprecated
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
    }

    /**
     * The title is used both as the name and as the avatar placeholder text. getCategory() feeds
     * the category label and getDescription() the description.
     */
    public void bindGroupInfo(ThreadDetail groupInfo) {

        // Nothing is bound once the activity reference is cleared or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {

            modifyButton.setVisibility(View.GONE);


            nameText.setText(groupInfo.getTitle());
            avatar.loadUrlWithName(NetUtils.resolveUrl(groupInfo.getAvatar()), groupInfo.getTitle());
            if (groupType == GroupType.CHANNEL_GROUP) {
                idText.setVisibility(View.GONE);
                categoryText.setVisibility(View.GONE);
                descTitle.setText(R.string.channel_group_desc);
                nameEdit.setVisibility(View.GONE);
            } else {
                descTitle.setText(R.string.group_desc);
                nameEdit.setVisibility(View.GONE);
                idText.setVisibility(View.GONE);

                // The category line is shown only when the detail has a non-empty category.
                if (TextUtils.isEmpty(groupInfo.getCategory())) {
                    categoryText.setVisibility(View.GONE);
                } else {
                    categoryText.setVisibility(View.VISIBLE);
                    categoryText.setText(groupInfo.getCategory());
                }
            }
            // A null or empty description shows the not-set text, since TextUtils.isEmpty treats
            // null as empty.
            descText.setText(TextUtils.isEmpty(groupInfo.getDescription()) ? activity.getString(R.string.group_profile_not_set) : groupInfo.getDescription());
            descMore.setVisibility(View.GONE);
        }
    }
}
