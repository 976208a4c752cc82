/*
 * Fills the header block of a group-detail screen: avatar, name, member or subscriber count,
 * category label and description. The constructor looks up all views and then installs the header
 * click handler. bind redraws everything from a GroupInfo and the caller's role flags, rebinding
 * the avatar and description click handlers each time. Clicks are reported through
 * GroupInfoListener. Edit rights in bind come from isOwner or isManager; isAdmin is not read.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class GroupInfoHolder extends BaseGroupHolder {

    protected RelativeLayout infoLayout;
    protected CustomRoundImage avatar;
    protected TextView nameText;
    protected ImageView nameEdit;
    protected TextView categoryText;
    protected TextView idText;
    protected View descRoot;
    protected TextView descTitle;
    protected TextView descText;
    protected ImageView descMore;
    protected ImageView modifyButton;

    /**
     * May be null; every click path checks it before calling.
     */
    private GroupInfoListener listener;

    public GroupInfoHolder(View rootView, Activity activity, GroupType groupType, GroupInfoListener listener) {
        super(rootView, activity, groupType);
        this.listener = listener;
        // Views must be found before setupClicks, which attaches a listener to infoLayout.
        bindViews();
        setupClicks();
    }


    protected void bindViews() {
        infoLayout = rootView.findViewById(R.id.rlGroupInfo);
        avatar = rootView.findViewById(R.id.ivGroupInfoAvatar);
        categoryText = rootView.findViewById(R.id.tvGroupCate);
        nameText = rootView.findViewById(R.id.tvGroupInfoName);
        nameEdit = rootView.findViewById(R.id.ivGroupNameEdit);
        idText = rootView.findViewById(R.id.tvGroupInfoId);
        descRoot = rootView.findViewById(R.id.llDescRoot);
        descText = rootView.findViewById(R.id.tvGroupInfoDesc);
        descTitle = rootView.findViewById(R.id.tvGroupInfoDescTitle);
        descMore = rootView.findViewById(R.id.ivGroupInfoDescMore);
        modifyButton = rootView.findViewById(R.id.ivModifyGroupInfo);
    }

    public CustomRoundImage getAvatar() {
        return avatar;
    }

    private void setupClicks() {
        infoLayout.setOnClickListener((v) -> {
            // Header taps are filtered through AppUtils.isNotRapidClick before reaching the
            // listener.
            if (AppUtils.isNotRapidClick() && listener != null) {
                listener.onInfoClick();
            }
        });
    }

    @Override
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
        // Returns without touching views when there is no data or the activity is released or
        // finishing. A bind arriving after release therefore does nothing.
        if (groupInfo == null || activity == null || activity.isFinishing()) {
            return;
        }

        String groupPreview;
        // A custom name wins; otherwise a preview name is built from groupInfo.time(). The result
        // is reused as the avatar's fallback name.
        if (groupInfo.getCustomName().isPresent()) {
            groupPreview = groupInfo.getCustomName().get();
        } else {
            groupPreview = GroupNameUtils.buildGroupNamePreview(groupInfo.time());
        }
        nameText.setText(groupPreview);

        if (groupInfo.getAvatarUrl().isPresent()) {
            // When the resolved URL is non-blank, the name is passed as null. Only a blank
            // resolved URL or a missing URL passes the group name to the avatar.
            if (!FormatUtil.isBlank(NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()))) {
                avatar.loadUrlWithName(NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()), null);
            } else {
                avatar.loadUrlWithName(NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()), groupPreview);
            }
        } else {
            avatar.loadUrlWithName("", groupPreview);
        }
        // The listener is replaced on every bind, so its editable flag reflects the latest roles.
        avatar.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onAvatarClick(isOwner || isManager);
            }
        });

        // Channel and normal groups show the more-arrow to owners and managers, with the
        // description stored as its tag. Everyone else, and any other group type, gets INVISIBLE,
        // which keeps the arrow's space in the layout.
        if (groupType == GroupType.CHANNEL_GROUP && (isOwner || isManager)) {
            descMore.setVisibility(View.VISIBLE);
            descMore.setTag(groupInfo.getDescription().or(""));
        } else if (groupType == GroupType.NORMAL_GROUP && (isOwner || isManager)) {
            descMore.setVisibility(View.VISIBLE);
            descMore.setTag(groupInfo.getDescription().or(""));
        } else {
            descMore.setVisibility(View.INVISIBLE);
        }

        if (groupType == GroupType.CHANNEL_GROUP) {
            idText.setVisibility(View.VISIBLE);
            // Channels show a subscriber count in the id field and never show a category.
            idText.setText(activity.getString(R.string.activity_group_subscriber_perfix, groupInfo.getMemberCount()));
            categoryText.setVisibility(View.GONE);
            descTitle.setText(R.string.channel_group_desc);
            nameEdit.setVisibility((isOwner || isManager) ? View.VISIBLE : View.GONE);
            modifyButton.setVisibility((isOwner || isManager) ? View.VISIBLE : View.GONE);
        } else {
            // 群组
            descTitle.setText(R.string.group_desc);
            nameEdit.setVisibility((isOwner || isManager) ? View.VISIBLE : View.GONE);
            modifyButton.setVisibility((isOwner || isManager) ? View.VISIBLE : View.GONE);
            idText.setVisibility(View.VISIBLE);
            idText.setText(activity.getString(R.string.activity_group_groupmemberlist_perfix, groupInfo.getMemberCount()));

            // 标签
            if (groupInfo.getRoomClass() != null && groupInfo.getRoomClass().isPresent()) {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(groupInfo.getRoomClass().get());
            } else {
                categoryText.setVisibility(View.GONE);
            }
        }

        // 简介
        if ((isOwner || isManager) && groupType != GroupType.DISCUSS_GROUP) {
            // 群主和管理员可点击修改简介
            descRoot.setTag(groupInfo.getDescription().or(""));
            descRoot.setOnClickListener((view) -> {
                String desc = view.getTag().toString();
                if (listener != null) {
                    listener.onDescClick(groupType, desc);
                }
            });
        } else {
            // Removes any handler left by an earlier bind that granted edit rights.
            descRoot.setOnClickListener(null);
        }
        // Shows the not-set text when the group has no description.
        descText.setText(groupInfo.getDescription().or(activity.getString(R.string.group_profile_not_set)));

    }

    public interface GroupInfoListener {
        void onAvatarClick(boolean editable);

        void onInfoClick();

        void onDescClick(GroupType groupType, String desc);
    }
}
