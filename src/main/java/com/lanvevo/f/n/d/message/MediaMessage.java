package com.lanvevo.f.n.d.message;

import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;

/**
 * Base for media messages that have a url and an optional caption. Subclasses name their media
 * type.
 */
public abstract class MediaMessage extends BaseMessage {
    private final String url;
    private final String caption;

    /**
     * Takes url first and passes id, time and peer on to the BaseMessage constructor.
     */
    MediaMessage(String url, long id, long time, String peerId, String caption) {
        super(id, time, peerId);
        this.url = url;
        this.caption = caption;
    }

    public final String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public abstract MediaType getMediaType();
}
