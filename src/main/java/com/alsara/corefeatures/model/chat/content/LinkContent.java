/*
 * Shared-link content whose url, title, description and icon are all fixed at construction.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * The link for share in chat
 */
public final class LinkContent extends NonNullContent {

    private final String url;

    private final String title;

    private final String description;

    private final String icon;

    public LinkContent(final String url, final String title, final String description, final String icon) {
        super();
        this.url = url;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.LINK;
    }

    /**
     * A null or "" title or icon comes back absent, whereas the url and description getters below
     * return the raw values and can return null.
     */
    public Optional<String> getTitle() {
        return Optional.fromNullable(Strings.emptyToNull(this.title));
    }

    public Optional<String> getIcon() {
        return Optional.fromNullable(Strings.emptyToNull(this.icon));
    }

    public String getUrl() {
        return this.url;
    }

    public String getDescription() {
        return this.description;
    }

}
