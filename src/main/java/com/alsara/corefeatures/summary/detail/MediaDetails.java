/*
 * Abstract base for media messages that adds a media URL and a cover URL to the common message
 * fields, and leaves each subclass to name its kind through getKind.
 */
package com.alsara.corefeatures.summary.detail;

import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;

public abstract class MediaDetails extends MessageDetails {

    private final String mediaUrl, coverUrl;

    public MediaDetails(long messageKey, String mediaUrl, long createdTime, long sequence, long senderKey, String text, long replyTo, String caption, String coverUrl, String url) {
        // This constructor takes senderKey after sequence, the reverse of the MessageDetails
        // order, so the super call reorders them to match.
        super(messageKey, senderKey, sequence, text, createdTime, replyTo, caption, url);
        this.mediaUrl = mediaUrl;
        this.coverUrl = coverUrl;
    }

    public abstract MediaType getKind();

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
