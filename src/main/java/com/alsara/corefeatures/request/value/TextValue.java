/*
 * Immutable wrapper holding one text string exactly as passed in.
 */
package com.alsara.corefeatures.request.value;

public final class TextValue {
    private  final String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
