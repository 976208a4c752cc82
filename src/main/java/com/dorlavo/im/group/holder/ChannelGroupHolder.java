/*
 * Specializes the group-detail screen for channel groups. It decides whether the member section is
 * built and installs a ChannelSettingsHolder wired to the inner ChannelGroupActions. It also
 * supplies channel-labelled exit and quit texts and copies the channel invite link.
 * ChannelGroupActions turns settings-row callbacks into activity launches that carry groupId, plus
 * sourceId for the file search. These rely on groupInfo as loaded by the parent class.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.group.ChangeChannelGroupLinkActivity;
import com.dorlavo.im.group.NewGroupMemberActivity;
import com.dorlavo.im.group.SetGroupManagerActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ClipboardUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.OnItemClickListener;

public class ChannelGroupHolder extends GroupDetailHolder implements View.OnClickListener, OnItemClickListener {
    public ChannelGroupHolder(View rootView, Activity activity, long groupId, long sourceId) {
        super(rootView, activity, groupId, sourceId, GroupType.CHANNEL_GROUP);
    }

    @Override
    protected void initMembersHolder() {
        // The members section is set to GONE unless the current user is the owner, or
        // GroupInfoFacade reports isPinnedIn for this group and user. In the hidden case
        // membersHolder is not assigned here.
        if (groupInfo.getOwnerId().get() != ChatHistoryStore.getInstance().getCurrentUserId() && !GroupInfoFacade.getInstance().isPinnedIn(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
            rootView.findViewById(R.id.llGroupMembers).setVisibility(View.GONE);
        } else {
            membersHolder = new GroupInfoMembersHolder(rootView.findViewById(R.id.llGroupMembers), activity, getGroupType(), actionListener);
        }
    }

    @Override
    protected void initSettingsHolder() {
        // The settings list gets its own ChannelGroupActions as listener, so row taps in
        // ChannelSettingsHolder end up in the methods below.
        settingsHolder = new ChannelSettingsHolder(rootView.findViewById(R.id.llGroupInfoSettings), activity, getGroupType(), new ChannelGroupActions());
    }

    /**
     * Both dialog texts insert the group-type label from AppUtils into a format string, so the
     * channel wording comes from that label.
     */
    @Override
    protected String getExitTitle() {
        return getStringFormatted(R.string.dialog_title_groupinfo_setting_quit_group, AppUtils.getGroupTypeLabel(getGroupType()));
    }

    @Override
    protected String getQuitConfirmMessage() {
        return getStringFormatted(R.string.quit_normal_group_confirm, AppUtils.getGroupTypeLabel(getGroupType()));
    }

    @Override
    protected boolean isAvatarEditable() {
        return true;
    }

    @Override
    public void copyShareLink() {
        // The link is the channel prefix followed by the invite hash; with prefix P and hash abc
        // it is "Pabc". It is copied to the clipboard, stored as the last invite key and confirmed
        // by toast. A null groupInfo or an absent hash shows the failure toast instead.
        if (groupInfo != null && groupInfo.getInviteHash().isPresent()) {
            String link = AppUtils.getChannelLinkPrefix() + groupInfo.getInviteHash().get();
            ClipboardUtils.copyText(activity, link);
            AppPreferences.setLastInviteKey(link);
            ToastUtil.showToastResource(activity, R.string.copy_link_success);
        } else {
            ToastUtil.showToast(activity, getStringFormatted(R.string.share_group_invite_link_copy_failure));
        }
    }

    /**
     * Overrides only the channel-specific callbacks. Since this class is concrete, the remaining
     * ChannelSettingsListener methods must come from GroupActionListener or its supertypes.
     */
    private class ChannelGroupActions extends GroupActionListener implements ChannelSettingsHolder.ChannelSettingsListener {

        @Override
        public void onChangeLink() {
            // The link editor opens only when the link is editable. It receives the current invite
            // hash, or an empty string when none exists.
            if (groupInfo.isLinkEditable()) {
                Intent intent = ChangeChannelGroupLinkActivity.newIntent(activity, groupId, groupInfo.getInviteHash().or(""));
                startActivityForChat(intent);
            }
        }

        @Override
        public void onSubscribers() {
            Intent intent = new Intent(activity, NewGroupMemberActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.CHANNEL_GROUP.getValue());
            // The subscriber list is opened for a result with request code 1004 and the channel
            // type value, unlike the other actions, which go through startActivityForChat.
            startActivityForResultCode(intent, 1004);
        }

        @Override
        public void onShareFile() {
            // The file search is scoped to the group chat with this groupId and sourceId.
            Intent intent = SearchChatRecordActivity.getStartIntent(activity, ChatType.GROUP_CHAT, groupId, sourceId);
            startActivityForChat(intent);
        }

        @Override
        public void onManager() {
            Intent intent = new Intent(activity, SetGroupManagerActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.CHANNEL_GROUP.getValue());
            startActivityForChat(intent);
        }
    }
}
