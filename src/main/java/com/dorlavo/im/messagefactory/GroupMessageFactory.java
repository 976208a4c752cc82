/*
 * Turns the base chat message builders into group messages by setting the group id and a group
 * item type. Most builders also attach an optional group tag from resolveGroupTag. That method
 * checks the group session's anonymous flag through GroupInfoFacade and then looks up a name in
 * ChatHistoryStore. The deprecated red packet builders set GROUP_CHAT as the chat type but attach
 * no group tag.
 */
package com.dorlavo.im.messagefactory;

import com.google.common.base.Optional;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.utils.AppUtils;

import java.io.File;

public final class GroupMessageFactory extends ChatMessageFactory {

    /**
     * The base audio message gets MESSAGE_GROUP_TO, a group tag and the group id.
     */
    public ChatMessage newGroupAttachmentWithInfo(File file, long groupId, AttachmentInfo attachmentInfo) {
        return super.newAudioMessage(file, attachmentInfo)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setGroupTag(resolveGroupTag(groupId))
                .setGroupId(groupId);
    }


    public ChatMessage newGroupFileMessage(File file, long groupId) {
        return super.newFileMessage(file)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setGroupTag(resolveGroupTag(groupId))
                .setGroupId(groupId);
    }

    public ChatMessage newGroupVibrateMessage(long groupId, String reason, boolean silent) {
        // The reason given by the caller becomes the vibrate content.
        GroupOwnerVibrateMessage vibrateMessage = new GroupOwnerVibrateMessage(true, reason, -1L);
        // A different GroupOwnerVibrateMessage class, named in full, builds the fallback text: it
        // uses the reason or, failing that, the string resource.
        String fallbackText = com.dorlavo.im.message.event.GroupOwnerVibrateMessage.reasonOrDefault(vibrateMessage, AppUtils.getStringRes(R.string.group_owner_i_vibrate_all_members_without_reason_message_simple));
        // setItemType below replaces the MESSAGE_TO set by newVibrationMessage.
        return super.newVibrationMessage()
                .setVibrateType(VibrateType.GROUP_OWNER_VIBRATE_MEMBERS)
                .setGroupId(groupId)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setMessageContent(vibrateMessage)
                .setSilent(silent)
                .setGroupTag(resolveGroupTag(groupId))
                .setFallbackHintText(fallbackText);
    }

    /**
     * Keeps the screenshot message's target as the current user, uses MESSAGE_GROUP_TIPS as the
     * item type and attaches no group tag.
     */
    public ChatMessage newGroupTipsMessage(long groupId) {
        return super.newScreenshotMessage()
                .setItemType(ChatItemType.MESSAGE_GROUP_TIPS)
                .setGroupId(groupId);
    }

    /**
     * The base video builder sets no target, so the current user becomes the target here.
     */
    public ChatMessage newGroupVideoMessage(String fullSizePath, String previewPath, int width, int height, long groupId, int rotation) {
        return super.newVideoMessage(fullSizePath, previewPath, width, height, rotation)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setTargetId(getSelfId())
                .setGroupTag(resolveGroupTag(groupId))
                .setGroupId(groupId);
    }

    /**
     * Sets GROUP_CHAT but no group tag, unlike the other group builders.
     */
    @Deprecated
    public ChatMessage newGroupRedPacketMessage(String redPacketId, String redPacketText, String redPacketNote, RecommendType recommendType, long groupId) {
        return super.newRedPacketMessage(redPacketId, redPacketText, redPacketNote, recommendType)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setGroupId(groupId)
                .setChatType(ChatType.GROUP_CHAT);
    }

    @Deprecated
    public ChatMessage newGroupCollectRedPacketMessage(String redPacketText, RecommendType recommendType, long groupId) {
        return super.newCollectRedPacketMessage(redPacketText, recommendType)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setGroupId(groupId)
                .setChatType(ChatType.GROUP_CHAT);
    }

    /**
     * The only group builder that sets both a group tag and the GROUP_CHAT chat type.
     */
    public ChatMessage newGroupSoundMessage(long groupId, String originPath, int duration) {
        return super.newSoundMessage(originPath, duration)
                .setItemType(ChatItemType.MESSAGE_GROUP_TO)
                .setGroupId(groupId)
                .setGroupTag(resolveGroupTag(groupId))
                .setChatType(ChatType.GROUP_CHAT);
    }

    // The group tag is only attached when the session's flag is set.
    private Optional<String> resolveGroupTag(long groupId) {
        // An absent anonymous flag counts as false, so when the session gives no value, no tag is
        // attached.
        boolean useGroupRemark = GroupInfoFacade.getInstance().getSessionOrDefault(groupId).getAnonymousEnabled().or(false);
        if (!useGroupRemark) {
            return Optional.absent();
        }
        // A null name becomes absent rather than failing.
        String groupTag = ChatHistoryStore.getInstance().getNameById(groupId);
        return Optional.fromNullable(groupTag);
    }
}
