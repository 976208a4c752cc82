/*
 * Keeps the raw payload of a message reported as ContentType.UNKNOWN, so the original text stays
 * available.
 */
package com.alsara.corefeatures.model.chat.content;

public final class UnknownContent extends NonNullContent {
    private final String rawContent;

    public UnknownContent(String payload) {
        this.rawContent = payload;
    }

    public String getRawContent() {
        return rawContent;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.UNKNOWN;
    }
}
