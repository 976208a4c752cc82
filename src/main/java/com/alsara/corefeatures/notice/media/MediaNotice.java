/*
 * A notice that adds a media id and a caption to the id and category it passes up, and exposes the
 * media id through getMediaId.
 */
package com.alsara.corefeatures.notice.media;

import com.alsara.corefeatures.model.message.MessageType;

public final class MediaNotice extends BaseNotice {

    private final long mediaId;
    private final String caption;

    public MediaNotice(long id, MessageType category, long mediaId, String caption) {
        super(id, category);
        this.mediaId = mediaId;
        this.caption = caption;

    }

    public long getMediaId() {
        return mediaId;
    }
}
