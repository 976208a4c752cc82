/*
 * Plain text form content that reports TEXT as its form type and holds a single string passed to
 * the constructor.
 */
package com.alsara.corefeatures.model.chat.mediaorder;

public final class TextMediaOrderFormContent extends MediaOrderFormContent {
    private final String text;

    @Override
    public MediaOrderFormType getFormType() {
        return MediaOrderFormType.TEXT;
    }

    public TextMediaOrderFormContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Quotes the text, so a null text prints as text='null'.
     */
    @Override
    public String toString() {
        return "TextMediaOrderFormContent{" +
                "text='" + text + '\'' +
                '}';
    }
}
