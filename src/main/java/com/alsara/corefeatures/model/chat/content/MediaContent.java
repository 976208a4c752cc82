/*
 * Shared base of image and GIF contents. It adds a display name, url, rich-text info and a Size
 * asset to the caption and flag, and exposes each of them through a final Optional getter that
 * subclasses cannot override.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.datamodel.a.Size;

abstract class MediaContent extends CaptionedContent {

    private final String name;

    private final RichText info;

    private Size asset;

    private String url;

    MediaContent(final boolean flagged, final String name, final String url, final RichText info, final Size asset,
            final String caption) {
        super(flagged, caption);
        this.name = name;
        this.url = url;
        this.info = info;
        this.asset = asset;
    }

    public final Optional<Size> getAsset() {
        return Optional.fromNullable(this.asset);
    }

    public final Optional<String> getInfoDescription() {
        // Absent when info is null or its text is null or empty; otherwise it is the text, so info
        // with the text "sunset" gives Optional.of("sunset").
        final Optional<RichText> i = this.getInfo();
        if (!i.isPresent()) {
            return Optional.absent();
        }
        if (Strings.isNullOrEmpty(i.get().getText())) {
            return Optional.absent();
        }
        return Optional.of(i.get().getText());
    }

    public final Optional<String> getUrl() {
        // An empty url is treated as missing, the same as null.
        return Optional.fromNullable(Strings.emptyToNull(this.url));
    }

    public final Optional<RichText> getInfo() {
        return Optional.fromNullable(this.info);
    }

    public final Optional<String> getDisplayName() {
        return Optional.fromNullable(Strings.emptyToNull(this.name));
    }

}
