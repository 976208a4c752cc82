/*
 * Builds outgoing ChatMessage objects by chaining setters on a new message. newOutgoingMessage
 * seeds each message with a random UUID id, the server time as both chat id and sort time, and the
 * sender uid from ChatHistoryStore. Each per-kind builder then adds a content type, a status and
 * the fields for its payload. The group, private and secured subclasses call these builders and
 * then set the item type and recipient. newDateMessage stands apart: it takes its time from the
 * caller, sets no sender and marks the item as DATE.
 */
package com.dorlavo.im.messagefactory;

import com.google.common.base.Optional;
import com.lanvevo.facade.FeatureFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.ScreenshotTakenMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.message.systemtext.ScreenshotMessageText;
import com.dorlavo.im.utils.FileUtils;

import java.io.File;
import java.util.UUID;

public class ChatMessageFactory {

    /**
     * The chat id is the time written as a decimal string, so a time of 42 gives chat id "42" and
     * sort time 42. The caller's time is used rather than the server clock.
     */
    public ChatMessage newDateMessage(long time) {
        return new ChatMessage(newMessageId())
                .setChatId(String.valueOf(time))
                .setSortTime(time)
                .setItemType(ChatItemType.DATE);
    }

    /**
     * Each call yields a fresh random UUID, so the id never depends on the time or on the message
     * kind.
     */
    private String newMessageId() {
        return UUID.randomUUID().toString();
    }

    private ChatMessage newOutgoingMessage() {
        // The server time is read once so that chat id and sort time hold the same value; two
        // separate reads could differ by a few milliseconds.
        final long now = NetUtils.getServerTime();
        return new ChatMessage(newMessageId())
                .setChatId(String.valueOf(now))
                .setSortTime(now)
                .setSenderUid(ChatHistoryStore.getInstance().getUserId());
    }

    /**
     * Used as the target id of screenshot messages, and by the group video builder, so these
     * messages point at the current user.
     */
    long getSelfId() {
        return ChatHistoryStore.getInstance().getCurrentUserId();
    }

    /**
     * The file size comes from File.length() at build time. Guava's Optional.of throws on null, so
     * a null title from the attachment info fails here. The SENDING_ATTACHMENT status is also used
     * for file and video messages, while other kinds start as SENDING.
     */
    ChatMessage newAudioMessage(File file, AttachmentInfo attachmentInfo) {
        return newOutgoingMessage()
                .setFile(file)
                .setFileName(file.getName())
                .setFileSizeOpt(Optional.of(file.length()))
                .setDuration(Optional.of(attachmentInfo.getDuration()))
                .setTitle(Optional.of(attachmentInfo.getTitle()))
                .setQuality(Optional.of(attachmentInfo.getArtist()))
                .setFileSuffix(FileUtils.getFileExtension(file.getName()))
                .setContentType(MessageContent.ContentType.AUDIO_FILE)
                .setStatus(MessageStatus.SENDING_ATTACHMENT)
                .setSenderName(ChatHistoryStore.getInstance().getSenderName())
                .setAppVersion(FeatureFacade.getInstance().getVersion());
    }

    /**
     * Built as a SYSTEM message carrying a ScreenshotTakenMessage, with a default hint text for
     * display when the content cannot be shown. Its target is the current user; the private and
     * secured tips builders replace it.
     */
    ChatMessage newScreenshotMessage() {
        return newOutgoingMessage()
                .setContentType(MessageContent.ContentType.SYSTEM)
                .setSystemType(SystemMessageType.SCREENSHOT_TAKEN)
                .setMessageContent(new ScreenshotTakenMessage())
                .setStatus(MessageStatus.SENDING)
                .setFallbackHintText(ScreenshotMessageText.getDefaultScreenshotText())
                .setTargetId(getSelfId());
    }

    /**
     * Sets MESSAGE_TO itself, so the group vibrate builder must override the item type. Unlike the
     * file builders, it adds no sender name and no app version.
     */
    ChatMessage newVibrationMessage() {
        return newOutgoingMessage()
                .setItemType(ChatItemType.MESSAGE_TO)
                .setStatus(MessageStatus.SENDING)
                .setContentType(MessageContent.ContentType.VIBRATION);
    }

    /**
     * Works like newAudioMessage but has no duration, title or quality, and uses FILE as its
     * content type.
     */
    ChatMessage newFileMessage(File file) {
        return newOutgoingMessage()
                .setStatus(MessageStatus.SENDING_ATTACHMENT)
                .setFile(file)
                .setFileName(file.getName())
                .setFileSizeOpt(Optional.of(file.length()))
                .setFileSuffix(FileUtils.getFileExtension(file.getName()))
                .setContentType(MessageContent.ContentType.FILE)
                .setSenderName(ChatHistoryStore.getInstance().getSenderName())
                .setAppVersion(FeatureFacade.getInstance().getVersion());
    }


    /**
     * An empty or null preview path falls back to the full-size path for the display name. The
     * rotation is carried inside the Size alongside width and height.
     */
    ChatMessage newVideoMessage(String fullSizePath, String previewPath, int width, int height, int rotation) {
        // No item type or target is set here; the subclasses add them.
        ChatMessage message = newOutgoingMessage();

        return message
                .setSenderName(ChatHistoryStore.getInstance().getSenderName())
                .setVideoUrl(fullSizePath)
                .setDisplayName(StringUtils.isEmpty(previewPath) ? fullSizePath : previewPath)
                .setContentType(MessageContent.ContentType.VIDEO)
                .setStatus(MessageStatus.SENDING_ATTACHMENT)
                .setImageSize(Optional.of(new Size(width, height, rotation)))
                .setPictureType(3)
                .setAppVersion(FeatureFacade.getInstance().getVersion());
    }

    /**
     * No app version is set here, unlike the file, video and sound builders.
     */
    ChatMessage newRedPacketMessage(String redPacketId, String redPacketText, String redPacketNote, RecommendType recommendType) {
        return newOutgoingMessage()
                .setStatus(MessageStatus.SENDING)
                .setRedPacketId(redPacketId)
                .setRedPacketTitle(redPacketText)
                .setRedPacketBlessing(redPacketNote)
                .setRecommendType(recommendType)
                .setContentType(MessageContent.ContentType.GIVE_RED_PACKET)
                .setSenderName(ChatHistoryStore.getInstance().getSenderName());
    }

    /**
     * Carries only a title and recommend type, with no red packet id or blessing.
     */
    ChatMessage newCollectRedPacketMessage(String redPacketText, RecommendType recommendType) {
        return newOutgoingMessage()
                .setStatus(MessageStatus.SENDING)
                .setRedPacketTitle(redPacketText)
                .setRecommendType(recommendType)
                .setContentType(MessageContent.ContentType.COLLECT_RED_PACKET)
                .setSenderName(ChatHistoryStore.getInstance().getSenderName());
    }


    /**
     * The duration fills both the duration-seconds and sound-size fields. The message starts with
     * SENDING status and an UPLOADING upload status, which are tracked separately.
     */
    ChatMessage newSoundMessage(String originPath, int duration) {
        return newOutgoingMessage()
                .setStatus(MessageStatus.SENDING)
                .setSenderName(ChatHistoryStore.getInstance().getSenderName())
                .setContentType(MessageContent.ContentType.SOUND)
                .setAudioPath(originPath)
                .setDurationSeconds(duration)
                .setSoundSize(duration)
                .setUploadStatus(ChatMessage.UploadStatus.UPLOADING)
                .setAppVersion(FeatureFacade.getInstance().getVersion());
    }


}
