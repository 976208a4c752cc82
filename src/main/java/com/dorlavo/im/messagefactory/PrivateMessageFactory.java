/*
 * Turns the base chat message builders into one-to-one messages by setting the recipient as the
 * target id and, in most builders, the MESSAGE_TO item type. The red packet and sound builders
 * also set PRIVATE_CHAT as the chat type, while the others leave the chat type unset. The vibrate
 * builder wraps the remark in a UserVibrateMessage and builds a fallback text from the nickname
 * and the remark.
 */
package com.dorlavo.im.messagefactory;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;

import java.io.File;

public final class PrivateMessageFactory extends ChatMessageFactory {

    /**
     * Turns the base audio message into a MESSAGE_TO item aimed at targetId.
     */
    public ChatMessage newPrivateAttachmentWithInfo(File file, long targetId, AttachmentInfo attachmentInfo) {
        return super.newAudioMessage(file, attachmentInfo)
                .setItemType(ChatItemType.MESSAGE_TO)
                .setTargetId(targetId);
    }

    public ChatMessage newPrivateFileMessage(File file, long targetId) {
        return super.newFileMessage(file)
                .setItemType(ChatItemType.MESSAGE_TO)
                .setTargetId(targetId);
    }

    /**
     * Replaces the screenshot message's self target with targetId and adds optional tips text
     * under the MESSAGE_TIPS item type.
     */
    public ChatMessage newPrivateTipsMessage(long targetId, Optional<String> tips) {
        return super.newScreenshotMessage()
                .setItemType(ChatItemType.MESSAGE_TIPS)
                .setTargetId(targetId)
                .setTipsText(tips);
    }

    /**
     * The nickname only feeds the fallback text; the remark goes into both the content and the
     * fallback.
     */
    public ChatMessage newPrivateVibrateMessage(long targetUid, String nickname,String remark, boolean silent) {
        // A UserVibrateMessage class from a different package, named in full below, builds the
        // fallback text.
        UserVibrateMessage vibrateMessage = new UserVibrateMessage(true, remark, -1L);
        return super.newVibrationMessage()
                .setTargetId(targetUid)
                .setVibrateType(VibrateType.USER_VIBRATE_USER)
                .setMessageContent(vibrateMessage)
                .setSilent(silent)
                .setFallbackHintText(com.dorlavo.im.message.event.UserVibrateMessage.vibrateTextOrDefault(nickname, remark));
    }

    /**
     * The base video builder sets no target, so this builder supplies targetId as the recipient.
     */
    public ChatMessage newPrivateVideoMessage(String fullSizePath, String previewPath, int width, int height, long targetId, int rotation) {
        return super.newVideoMessage(fullSizePath, previewPath, width, height, rotation)
                .setItemType(ChatItemType.MESSAGE_TO)
                .setTargetId(targetId);
    }

    /**
     * PRIVATE_CHAT is set only on the red packet and sound builders in this class.
     */
    public ChatMessage newPrivateRedPacketMessage(String redPacketId, String redPacketText, String redPacketNote, RecommendType recommendType, long targetId) {
        return super.newRedPacketMessage(redPacketId, redPacketText, redPacketNote, recommendType)
                .setItemType(ChatItemType.MESSAGE_TO)
                .setTargetId(targetId)
                .setChatType(ChatType.PRIVATE_CHAT);
    }

    public ChatMessage newPrivateCollectRedPacketMessage(String redPacketText, RecommendType recommendType, long targetId) {
        return super.newCollectRedPacketMessage(redPacketText, recommendType)
                .setItemType(ChatItemType.MESSAGE_TO)
                .setTargetId(targetId)
                .setChatType(ChatType.PRIVATE_CHAT);
    }

    /**
     * Sets the same fields as the red packet builders, on top of the base sound message.
     */
    public ChatMessage newPrivateSoundMessage(String originPath, int duration, long targetId) {
        return super.newSoundMessage(originPath, duration)
                .setItemType(ChatItemType.MESSAGE_TO)
                .setTargetId(targetId)
                .setChatType(ChatType.PRIVATE_CHAT);
    }
}
