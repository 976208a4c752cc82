/*
 * Image message content that adds an original flag and an optional size to what MediaContent
 * holds.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class ImageContent extends MediaContent {

    private final Long size;

    private final boolean original;

    private final String url;

    public ImageContent(final boolean flagged, final String url, final String name, final boolean original,
            final Long size, final String resolved, final RichText info, final Size asset, final String caption) {
        // The resolved address goes to MediaContent, so the inherited getUrl returns it as an
        // Optional, while the url argument is kept here and getImageUrl returns it raw.
        super(flagged, name, resolved, info, asset, caption);
        this.original = original;
        this.size = size;
        this.url = url;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.IMAGE;
    }

    public boolean isOriginal() {
        return this.original;
    }

    public Optional<Long> getSize() {
        return Optional.fromNullable(this.size);
    }

    public String getImageUrl() {
        return this.url;
    }

}
