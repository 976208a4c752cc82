/*
 * Immutable sticker content holding a numeric sticker id, a url, a thumbnail, a gif url and alt
 * text.
 */
package com.alsara.corefeatures.model.chat.content;

import com.alsara.lib.behind.client.util.NetUtils;

public final class StickerContent extends NonNullContent {

    private final long stickerId;

    private final String url;

    private final String thumbnail;

    private final String gifUrl;

    private final String alt;

    public StickerContent(final long stickerId, final String url, final String thumbnail, final String gifUrl, final String alt) {
        this.stickerId = stickerId;
        this.url = url;
        this.thumbnail = thumbnail;
        this.gifUrl = gifUrl;
        this.alt = alt;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.STICKER;
    }

    /**
     * Returned raw and possibly null, unlike the Optional thumbnail of AudioFileContent.
     */
    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final long getStickerId() {
        return this.stickerId;
    }

    public final String getDisplayUrl() {
        // Calls the one-argument NetUtils.resolveUrl with the url alone, because stickers carry no
        // caption, unlike the captioned contents that pass one.
        return NetUtils.resolveUrl(this.url);
    }

    public final String getUrl() {
        return this.url;
    }

    public String getAlt() {
        return this.alt;
    }

}
