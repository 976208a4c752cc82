/*
 * GIF message content built on MediaContent, which keeps the name, url, info and asset, while this
 * class adds a separate gif url.
 */
package com.alsara.corefeatures.model.chat.content;

import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.NetUtils;

public final class GifContent extends MediaContent {

    private final String gifUrl;

    public GifContent(final boolean flagged, final String gifUrl, final String name, final String url, final RichText info, final Size asset, final String caption) {
        super(flagged, name, url, info, asset, caption);
        this.gifUrl = gifUrl;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.GIF;
    }

    public String getDisplayUrl() {
        // Resolves the gif url, not MediaContent's url, together with the caption through
        // NetUtils.resolveUrl.
        return NetUtils.resolveUrl(this.getGifUrl(), this.getCaption());
    }

    public String getGifUrl() {
        return this.gifUrl;
    }

}
