/*
 * Holds a string and a Rect, both set once at construction and returned as-is by the getters.
 */
package com.dorlavo.im.chat;

import android.graphics.Rect;

public final class TextBounds {
    private final String text;
    private final Rect bounds;

    public TextBounds(String text, Rect bounds) {
        this.text = text;
        this.bounds = bounds;
    }

    public String getText() {
        return text;
    }

    public Rect getBounds() {
        return bounds;
    }
}
