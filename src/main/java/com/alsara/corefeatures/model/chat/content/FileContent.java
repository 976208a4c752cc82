/*
 * Captioned file-message content holding a name, url, optional size, path and md5. Path, md5 and
 * size are exposed as Guava Optionals, and getDisplayUrl resolves the url together with the
 * caption through NetUtils.resolveUrl.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.util.NetUtils;

public final class FileContent extends CaptionedContent {

    private final String name;

    private final Long size;

    private final String url;

    private String path;

    private String md5;

    public FileContent(final boolean flagged, final String name, final String url, final Long size,
            final String path, final String md5, final String caption) {
        super(flagged, caption);
        this.name = name;
        this.url = url;
        this.size = size;
        this.path = path;
        this.md5 = md5;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.FILE;
    }


    /**
     * Returned raw, unlike the Optional getters, so it is null if the constructor got null.
     */
    public String getName() {
        return this.name;
    }

    public Optional<String> getMd5() {
        // An md5 of "" counts as missing, so callers check isPresent instead of comparing with an
        // empty string.
        return Optional.fromNullable(Strings.emptyToNull(this.md5));
    }

    public Optional<String> getPath() {
        return Optional.fromNullable(Strings.emptyToNull(this.path));
    }

    public final Optional<Long> getSize() {
        return Optional.fromNullable(this.size);
    }

    public final String getDisplayUrl() {
        return NetUtils.resolveUrl(this.getUrl(), getCaption());
    }

    public final String getUrl() {
        return this.url;
    }

}
