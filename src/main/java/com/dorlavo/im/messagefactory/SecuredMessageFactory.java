/*
 * Turns the base chat message builders into secured one-to-one messages. Most builders set
 * MESSAGE_SECURED_TO and the target id, and the red packet and sound builders add
 * SECURED_PRIVATE_CHAT as the chat type. The tips builder instead uses the plain MESSAGE_TIPS item
 * type and also records a group id.
 */
package com.dorlavo.im.messagefactory;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;

import java.io.File;

public final class SecuredMessageFactory extends ChatMessageFactory {

    /**
     * Turns the base audio message into a MESSAGE_SECURED_TO item aimed at targetId.
     */
    public ChatMessage newSecuredAttachmentWithInfo(File file, long targetId, AttachmentInfo attachmentInfo) {
        return super.newAudioMessage(file, attachmentInfo)
                .setItemType(ChatItemType.MESSAGE_SECURED_TO)
                .setTargetId(targetId);
    }

    public ChatMessage newSecuredFileMessage(File file, long targetId) {
        return super.newFileMessage(file)
                .setItemType(ChatItemType.MESSAGE_SECURED_TO)
                .setTargetId(targetId);
    }


    /**
     * Uses the same MESSAGE_TIPS item type as private tips. Both groupId and targetId are set, and
     * the target replaces the screenshot message's self target.
     */
    public ChatMessage newSecuredTipsMessage(long groupId, long targetId, Optional<String> tips) {
        return super.newScreenshotMessage()
                .setItemType(ChatItemType.MESSAGE_TIPS)
                .setGroupId(groupId)
                .setTargetId(targetId)
                .setTipsText(tips);
    }

    /**
     * The target comes from the caller, because the base video builder leaves it unset.
     */
    public ChatMessage newSecuredVideoMessage(String fullSizePath, String previewPath, int width, int height, long targetId, int rotation) {
        return super.newVideoMessage(fullSizePath, previewPath, width, height, rotation)
                .setItemType(ChatItemType.MESSAGE_SECURED_TO)
                .setTargetId(targetId);
    }

    /**
     * Only the red packet and sound builders set SECURED_PRIVATE_CHAT.
     */
    public ChatMessage newSecuredRedPacketMessage(String redPacketId, String redPacketText, String redPacketNote, RecommendType recommendType, long targetId) {
        return super.newRedPacketMessage(redPacketId, redPacketText, redPacketNote, recommendType)
                .setItemType(ChatItemType.MESSAGE_SECURED_TO)
                .setTargetId(targetId)
                .setChatType(ChatType.SECURED_PRIVATE_CHAT);
    }

    public ChatMessage newSecuredCollectRedPacketMessage(String redPacketText, RecommendType recommendType, long targetId) {
        return super.newCollectRedPacketMessage(redPacketText, recommendType)
                .setItemType(ChatItemType.MESSAGE_SECURED_TO)
                .setTargetId(targetId)
                .setChatType(ChatType.SECURED_PRIVATE_CHAT);
    }

    /**
     * Follows the red packet pattern on top of the base sound message.
     */
    public ChatMessage newSecuredSoundMessage(String originPath, int duration, long targetId) {
        return super.newSoundMessage(originPath, duration)
                .setItemType(ChatItemType.MESSAGE_SECURED_TO)
                .setTargetId(targetId)
                .setChatType(ChatType.SECURED_PRIVATE_CHAT);
    }
}
