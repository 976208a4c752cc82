/*
 * Turns shared media content (sticker, image, video or GIF) into an outgoing ChatMessage sent by
 * the current user, and pulls the media URL out of the same content types. Both public entry
 * points switch on the content type, cast to the matching content class and return null when the
 * content is null or of any other type. The image, video and GIF builders give each message a
 * random UUID id and the server time, and store the media URL after resolving it with the content
 * caption. The sticker builder instead keeps the sticker content object itself on the message.
 */
package com.dorlavo.im.chat.emoji.media;

import com.google.common.base.Strings;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;

import java.util.UUID;

/**
 * 多媒体消息MessageContent2ChatMessage工厂
 *
 */
public class MediaMessageFactory {

    //从MessageContent里解析出共享内容的url信息
    public static String getMediaUrl(MessageContent content) {
        // Null comes back both for null content and for content types outside the four handled
        // here, so callers must check the result.
        String url = null;
        if (content != null) {
            MessageContent.ContentType type = content.getContentType();
            switch (type) {
                case STICKER:
                    StickerContent sticker = (StickerContent) content;
                    url = sticker.getUrl();
                    break;
                case IMAGE:
                    ImageContent image = (ImageContent) content;
                    url = image.getImageUrl();
                    break;
                case VIDEO:
                    VideoContent video = (VideoContent) content;
                    url = video.getVideoUrl();
                    break;
                case GIF:
                    GifContent gif = (GifContent) content;
                    url = gif.getGifUrl();
                    break;
                default:
                    break;
            }
        }
        return url;
    }

    /**
     * Hands off to the builder for the content type; for an unhandled type or null content no
     * message is built and null comes back.
     */
    public static ChatMessage createMessage(MessageContent content) {
        ChatMessage message = null;
        if (content != null) {
            MessageContent.ContentType type = content.getContentType();
            switch (type) {
                case STICKER:
                    StickerContent sticker = (StickerContent) content;
                    message = buildStickerMessage(sticker);
                    break;
                case IMAGE:
                    ImageContent image = (ImageContent) content;
                    message = buildImageMessage(image);
                    break;
                case VIDEO:
                    VideoContent video = (VideoContent) content;
                    message = buildVideoMessage(video);
                    break;
                case GIF:
                    GifContent gif = (GifContent) content;
                    message = buildGifMessage(gif);
                    break;
                default:
                    break;
            }
        }
        return message;
    }

    /**
     * The GIF caption stored on the message comes from the content's info description, with an
     * empty string when it is absent, while the content's own caption only feeds URL resolution.
     */
    private static ChatMessage buildGifMessage(GifContent gif) {
        ChatMessage message = new ChatMessage(newMessageId()).setChatItemType(ChatItemType.MESSAGE_TO);
        message.setContentType(MessageContent.ContentType.GIF);
        // Image, video and GIF messages all use group type 5.
        message.setGroupType(5);
        message.setTimestamp(NetUtils.getServerTime());
        // The sender is the current user.
        message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        message.setStatus(MessageStatus.SENDING);
        String newUrl = NetUtils.resolveUrl(gif.getGifUrl(), gif.getCaption());
        message.setFileUrl(newUrl);
        // The resolved URL serves as both the file URL and the thumbnail URL, and the upload
        // status starts at SUCCESS while the message status stays SENDING.
        message.setThumbUrl(newUrl);
        message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
        message.setImageSize(gif.getAsset());
        String caption = gif.getInfoDescription().or("");
        message.setCaption(caption);
        return message;
    }

    private static ChatMessage buildVideoMessage(VideoContent video) {
        ChatMessage message = new ChatMessage(newMessageId()).setChatItemType(ChatItemType.MESSAGE_TO);
        message.setContentType(MessageContent.ContentType.VIDEO);
        // The image size receives the transfer state (the frame size).
        message.setGroupType(5);
        message.setTimestamp(NetUtils.getServerTime());
        message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        message.setStatus(MessageStatus.SENDING);
        String newUrl = NetUtils.resolveUrl(video.getVideoUrl(), video.getCaption());
        message.setFileUrl(newUrl);
        message.setThumbUrl(newUrl);
        // An absent duration stays absent; a present Long is narrowed to int with intValue.
        message.setDuration(video.getDuration().transform(Long::intValue));
        message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
        message.setVideoSizeOpt(video.getSize());
        message.setImageSize(video.getTransferState());
        // Unlike the image and GIF builders, the video caption is the content caption itself, with
        // null turned into an empty string.
        String caption = Strings.nullToEmpty(video.getCaption());
        message.setCaption(caption);
        return message;
    }

    private static ChatMessage buildImageMessage(ImageContent image) {
        ChatMessage message = new ChatMessage(newMessageId()).setChatItemType(ChatItemType.MESSAGE_TO);
        message.setContentType(MessageContent.ContentType.IMAGE);
        message.setGroupType(5);
        message.setTimestamp(NetUtils.getServerTime());
        message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        message.setStatus(MessageStatus.SENDING);
        // Only the image builder clears the send flag and sets a file name, which is null when the
        // display name is absent.
        message.setSendFlag(false);
        message.setFileSizeOpt(image.getSize());
        String newUrl = NetUtils.resolveUrl(image.getImageUrl(), image.getCaption());
        message.setFileUrl(newUrl);
        message.setThumbUrl(newUrl);
        message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
        message.setFileName(image.getDisplayName().orNull());
        String caption = image.getInfoDescription().or("");
        message.setCaption(caption);
        return message;
    }

    private static ChatMessage buildStickerMessage(StickerContent sticker) {
        // The sticker builder uses the no-argument constructor and sets no id, timestamp or URL
        // here; the sticker content itself travels on the message.
        ChatMessage message = new ChatMessage();
        message.setChatItemType(ChatItemType.MESSAGE_TO);
        message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        message.setMessageContent(sticker);
        message.setContentType(MessageContent.ContentType.STICKER);
        message.setStatus(MessageStatus.SENDING);
        return message;
    }

    private static String newMessageId() {
        // A random UUID string, so each built media message gets a distinct id without any shared
        // counter.
        return UUID.randomUUID().toString();
    }

}
