/*
 * Immutable pair of a form title and its MediaOrderFormContent, making up one form of a media
 * order message.
 */
package com.alsara.corefeatures.model.chat.mediaorder;

public final class MediaOrderForm {
    private final String title;
    private final MediaOrderFormContent content;

    public MediaOrderForm(String title, MediaOrderFormContent content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public MediaOrderFormContent getContent() {
        return content;
    }

    /**
     * Embeds the content's own toString, so the subclass's field dump appears nested.
     */
    @Override
    public String toString() {
        return "MediaOrderForm{" +
                "title='" + title + '\'' +
                ", content=" + content +
                '}';
    }
}
