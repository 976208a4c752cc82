/*
 * Image media message that adds an optional thumbnail URL to MediaMessage and reports
 * MediaType.IMAGE.
 */
package com.lanvevo.f.n.d.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;

public final class ImageMessage extends MediaMessage {

    private final String thumbnailUrl;

    public ImageMessage(String url, long id, long time, String peerId, String thumbUrl, String caption) {
        super(url, id, time, peerId, caption);
        this.thumbnailUrl = thumbUrl;
    }

    public Optional<String> getThumbnailUrl() {
        // An empty or null thumbnail both come back as Optional.absent(), so callers test
        // isPresent instead of checking for empty strings.
        return Optional.fromNullable(Strings.emptyToNull(thumbnailUrl));
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.IMAGE;
    }
}
