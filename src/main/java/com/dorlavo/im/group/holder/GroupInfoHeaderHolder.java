/*
 * Fills the group info header with name, avatar and member count. The constructor looks up the
 * three views once through bindViews, and bind then writes into them from a GroupInfo. The name is
 * the remark when one is set, otherwise a preview built by GroupNameUtils. The avatar receives
 * that name as its fallback text whenever the resolved URL is blank or there is no URL at all.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class GroupInfoHeaderHolder extends BaseGroupHolder {

    private CustomRoundImage avatarView;
    private TextView nameView;
    private TextView idView;

    public GroupInfoHeaderHolder(View rootView, Activity activity, GroupType groupType) {
        super(rootView, activity, groupType);

        bindViews();
    }

    /**
     * Must run before bind, since bind writes into these three fields.
     */
    protected void bindViews() {
        avatarView = (CustomRoundImage) rootView.findViewById(R.id.ivGroupInfoAvatar);
        nameView = (TextView) rootView.findViewById(R.id.tvGroupInfoName);
        idView = (TextView) rootView.findViewById(R.id.tvGroupInfoId);
    }

    @Override
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {

        String groupName;
        //假如有备注名称就显示 备注，没有备注就显示群名
        if (groupInfo.hasRemark() ) {
            groupName = groupInfo.getRemark().get();
        } else {

            // Without a remark, the name is built by GroupNameUtils from groupInfo.time().
            groupName = GroupNameUtils.buildGroupNamePreview(groupInfo.time());
        }

        nameView.setText(groupName);


        if (groupInfo != null && groupInfo.getAvatarUrl().isPresent()) {

            String avatarUrl = groupInfo.getAvatarUrl().get();
            // A non-blank resolved URL loads with a null name; only a blank resolved URL is passed
            // the group name as fallback text.
            if (!FormatUtil.isBlank(NetUtils.resolveUrl(avatarUrl))) {

                avatarView.loadUrlWithName(NetUtils.resolveUrl(avatarUrl), null);
            } else {
                avatarView.loadUrlWithName(NetUtils.resolveUrl(avatarUrl), groupName);
            }
        } else {
            // With no avatar URL at all, an empty URL is passed together with the group name.
            String imgUrl = "";
            avatarView.loadUrlWithName(imgUrl, groupName);
        }
        idView.setVisibility(View.VISIBLE);
        // The member count is read with get() on its Optional and formatted into the member-list
        // prefix string.
        idView.setText(activity.getString(R.string.activity_group_groupmemberlist_perfix, groupInfo.getMemberCountOptional().get()));
    }
}
