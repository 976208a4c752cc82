/*
 * Copies chat room options onto a group record and reports whether anything on the record changed.
 * The update method first runs the base updater and then walks each option in a fixed order.
 * Optional options are skipped when absent, so a partial options object leaves the matching group
 * fields untouched. Speak mode, invite mode, group type and verify mode are compared and copied
 * without a presence check. A setter is called only when the stored value differs, and any such
 * write turns the returned flag true.
 */
package com.lanvevo.f.m.chat.update;

import com.google.common.base.Optional;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.corefeatures.sync.group.updater.AbstractProfileUpdater;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ChatSettingsApplier extends AbstractProfileUpdater<GroupInfo, ChatRoomOptions> {

    /**
     * The options are handed to the base updater, which keeps them as the settings field that
     * update reads throughout.
     */
    public ChatSettingsApplier(ChatRoomOptions settings) {
		super(settings);
	}

	@Override
	public boolean update(GroupInfo target) {
        // Starts from the base updater's result, so a change reported there still makes this
        // method return true even if no option below differs.
        boolean hasFlagToSet = super.update(target);

        // Each optional flag follows the same pattern: absent means the group is left as it is,
        // and present and different means overwrite and mark the change. For example, a group that
        // allows invites, given options holding false, ends with invites off and a true result.
        if (settings.getMemberInviteAllowed().isPresent()) {
            if (target.isMemberInviteAllowed() != settings.getMemberInviteAllowed().get()) {
                target.setMemberInviteAllowed(settings.getMemberInviteAllowed().get());
                hasFlagToSet = true;
            }
        }
	    if (settings.getMemberListVisible().isPresent()) {
	        if (target.isMemberListVisible() != settings.getMemberListVisible().get()) {
                target.setMemberListVisible(settings.getMemberListVisible().get());
                hasFlagToSet = true;
            }
        }
	    if (settings.getOnlyAdminCanSend().isPresent()) {
	        if (target.isOnlyAdminCanSend() != settings.getOnlyAdminCanSend().get()) {
                target.setOnlyAdminCanSend(settings.getOnlyAdminCanSend().get());
                hasFlagToSet = true;
            }
        }
        if (settings.getLinkSharingAllowed().isPresent()) {
            if (target.isLinkSharingAllowed() != settings.getLinkSharingAllowed().get()) {
                target.setLinkSharingAllowed(settings.getLinkSharingAllowed().get());
                hasFlagToSet = true;
            }
        }

        if (settings.getMuted().isPresent()) {
            if (settings.getMuted().get() != target.isMuted()) {
                target.setMuted(settings.getMuted().get());
                hasFlagToSet = true;
            }
        }
        Optional<Boolean> joinChatCfmRequired = settings.getJoinConfirmRequired();
        if (joinChatCfmRequired.isPresent()) {
            if (joinChatCfmRequired.get() != target.isJoinConfirmRequired()) {
                target.setJoinConfirmRequired(joinChatCfmRequired.get());
                hasFlagToSet = true;
            }
        }

        if (settings.getDisplayOrder().isPresent()) {
            if (target.getDisplayOrder() != settings.getDisplayOrder().get()) {
                target.setDisplayOrder(settings.getDisplayOrder().get());
                hasFlagToSet = true;
            }
        }

        if (settings.getRegLimitBegin().isPresent()) {
            if (!target.getRegLimitBegin().equals(settings.getRegLimitBegin())) {
                target.setRegLimitBegin(settings.getRegLimitBegin().get());
                hasFlagToSet = true;
            }
        }

        // These four are read with no presence check and are written whenever they differ from the
        // group's value.
        if(settings.getSpeakMode() != target.getSpeakMode()){
            target.setSpeakMode(settings.getSpeakMode());
            hasFlagToSet = true;
        }

        if(settings.getInviteMode() != target.getInviteMode()){
            target.setInviteMode(settings.getInviteMode());
            hasFlagToSet = true;
        }
        if(settings.getGroupType() != target.getGroupType()){
            target.setGroupType(settings.getGroupType());
            hasFlagToSet = true;
        }
        if(settings.getVerifyMode() != target.getVerifyMode()){
            target.setVerifyMode(settings.getVerifyMode());
            hasFlagToSet = true;
        }
        // The channel link is only synced for channel groups
        if(settings.getGroupType() == GroupType.CHANNEL_GROUP){
            // Reached only when the options say channel group, which by now is also the group's
            // stored type after the copy above. A missing stored link counts as the empty string,
            // so an empty options link against no stored link writes nothing.
            if(!StringUtils.equalsCaseSensitive(target.getChannelLink().or(""),settings.getChannelLink())){
                target.setChannelLink(settings.getChannelLink());
                hasFlagToSet = true;
            }
        }
        return hasFlagToSet;
    }
}
