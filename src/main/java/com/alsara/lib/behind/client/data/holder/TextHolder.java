/*
 * Immutable wrapper whose getter returns the stored string unchanged, null included.
 */
package com.alsara.lib.behind.client.data.holder;

public final class TextHolder {
    private final String text;

    public TextHolder(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
