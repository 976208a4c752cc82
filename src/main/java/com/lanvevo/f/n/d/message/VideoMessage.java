/*
 * Video media message. The url, id, time, peer and caption go to MediaMessage, and this class adds
 * a size, an int duration in seconds and a thumbnail, then reports MediaType.VIDEO.
 */
package com.lanvevo.f.n.d.message;

import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;

public final class VideoMessage extends MediaMessage {
    private final long size;
    private final int durationSeconds;
    private final String thumbnail;

    public VideoMessage(String url, long id, long time, String peerId, long size, int durationSeconds, String caption, String thumbnail) {
        super(url, id, time, peerId, caption);
        this.size = size;
        this.durationSeconds = durationSeconds;
        this.thumbnail = thumbnail;
    }

    /** The video's thumbnail url; null when the content has none. */
    public String getThumbnail() {
        // Unlike ImageMessage, returns the raw value without Optional wrapping, so an empty string
        // comes back as is.
        return thumbnail;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public long getSize() {
        return size;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.VIDEO;
    }
}
