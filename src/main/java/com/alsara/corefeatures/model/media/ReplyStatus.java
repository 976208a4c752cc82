package com.alsara.corefeatures.model.media;

import com.alsara.lib.behind.client.datamodel.a.Timed;

/**
 * The fields of a bot reply kept in a bundle: issue time, name, url, thumbnail url and the reply's
 * dynamic, status and url. As an emotion pack item (MediaItem) its files lie where the sticker
 * download (EmotionDownloadModel) caches them: under the reply url (the server prefix), named by
 * the url and the thumbnail url.
 */
public interface ReplyStatus extends Timed, MediaItem {

    long time();

    String getName();

    String getUrl();

    String getThumbnailUrl();

    String getReplyDynamic();

    String getReplyStatus();

    String getReplyUrl();

    /**
     * Pack items are shown as GIF stickers (key "gif" + id, as EmojiItemSorter describes).
     */
    @Override
    default String getType() {
        return "gif";
    }

    @Override
    default long getId() {
        return time();
    }

    /**
     * The name, which the sticker content carries as its text label.
     */
    @Override
    default String getMediaId() {
        return getName();
    }

    @Override
    default String getBaseDir() {
        return getReplyUrl();
    }

    @Override
    default String getFileDir() {
        return getReplyUrl();
    }

    @Override
    default String getFileName() {
        return getUrl();
    }

    @Override
    default String getThumbDir() {
        return getReplyUrl();
    }

    @Override
    default String getThumbName() {
        return getThumbnailUrl();
    }
}
