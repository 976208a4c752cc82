/*
 * Decides whether a message's media still needs downloading and, if so, returns the
 * DownloadManager.MultimediaMessageInfo that describes it. Both getDownloadInfo overloads build
 * the info first and return it only when a local detail that the content type needs is missing;
 * when all are present, or the type is not handled, they return absent. canLoadImage feeds the
 * video check: a false result makes a video download.
 */
package com.dorlavo.im.utils;

import com.lanvevo.android.cache.CacheUtils.StringHelper;
import com.google.common.base.Optional;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.http.DownloadManager;

public class DownloadInfoUtils {

    /**
     * An mp3 media key is treated as an audio file and anything else as a generic file. A file
     * needs downloading when it has no media name; audio needs it when caption, media path or type
     * is missing.
     */
    public static Optional<DownloadManager.MultimediaMessageInfo> getDownloadInfo(TextMessage textMessage, long messageId, ChatType chatType) {
        if (textMessage == null) {
            return Optional.absent();
        }

        final MessageContent.ContentType cType;
        if (FileUtils.isMp3File(textMessage.getMediaKey())) {
            cType = MessageContent.ContentType.AUDIO_FILE;
        } else {
            cType = MessageContent.ContentType.FILE;
        }

        Optional<DownloadManager.MultimediaMessageInfo> downloadInfo = Optional.of(
                new DownloadManager.MultimediaMessageInfo(messageId, textMessage.getLocalId(), chatType.getValue(), cType.getValue()));

        switch (cType) {
            case FILE:
                if (!textMessage.getMediaName().isPresent()) {
                    return downloadInfo;
                }
                break;
            case AUDIO_FILE:
                if (!textMessage.getCaption().isPresent() ||
                        !textMessage.getMediaPath().isPresent() ||
                        !textMessage.getType().isPresent()) {
                    return downloadInfo;
                }
                break;
            default:
                break;
        }

        return Optional.absent();
    }


    /**
     * Returns true without checking the disk for an empty key or one the download hosts report as
     * expired. Otherwise it replaces the key's extension text with ".jpg" and reports whether that
     * file is available locally.
     */
    public static boolean canLoadImage(final String key)
    {
        if (StringUtils.isEmpty(key)) {
            return true;
        }

        String jpgKey;
        if (FileUploadService.getDownloadHosts().isResourceExpired(key))
        {
            return true;
        }

        jpgKey = key.replace(StringHelper.getFileExtension(key), ".jpg");

        return FileUtils.isFileAvailable(jpgKey);
    }

    /**
     * The content type and the subtype flag must both be set, since their values go into the info.
     */
    public static Optional<DownloadManager.MultimediaMessageInfo> getDownloadInfo(ChatMessage chatMessage)
    {
        if (chatMessage == null)
        {
            return Optional.absent();
        }

        final MessageContent.ContentType cType = chatMessage.getStatusCode();
        if (cType == null || chatMessage.getSubtypeFlag() == null)
        {
            return Optional.absent();
        }

        Optional<DownloadManager.MultimediaMessageInfo> downloadInfo = Optional.of(
                new DownloadManager.MultimediaMessageInfo(
                        chatMessage.getServerTime(),
                        chatMessage.getMsgKey(),
                        chatMessage.getSubtypeFlag().getValue(),
                        chatMessage.getStatusCode().getValue()));

        // Images and GIFs download when their size is unknown. Videos also download when the
        // unread-count or last-read value is absent or the signature image cannot be loaded. Audio
        // downloads when the description or either badge value is missing, and files when the read
        // time is absent.
        switch (cType)
        {
            case IMAGE:
                if (!chatMessage.getImageSize().isPresent())
                {
                    return downloadInfo;
                }
                break;
            case GIF:
                if (!chatMessage.getImageSize().isPresent())
                {
                    return downloadInfo;
                }
                break;
            case VIDEO:
                if (!chatMessage.getImageSize().isPresent() ||
                        !chatMessage.getUnreadCountOptional().isPresent() ||
                        !chatMessage.getLastReadOptional().isPresent() ||
                        !canLoadImage(chatMessage.getSignature()))
                {
                    return downloadInfo;
                }
                break;
            case AUDIO_FILE:
                if (!chatMessage.getDescOptional().isPresent() ||
                        !chatMessage.getBadgeOptional().isPresent() ||
                        !chatMessage.getBadge().isPresent()
                        )
                {
                    return downloadInfo;
                }
                break;
            case FILE:
                if (!chatMessage.getReadTime().isPresent())
                {
                    return downloadInfo;
                }
                break;
            default:
                break;
        }

        return Optional.absent();
    }

}
