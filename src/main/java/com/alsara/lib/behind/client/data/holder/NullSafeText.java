/*
 * Holds one string and returns the empty string from getText whenever it is null.
 */
package com.alsara.lib.behind.client.data.holder;

public final class NullSafeText {
    private String text;

    public NullSafeText(final String text) {
        this.text = text;
    }

    public String getText() {
        return null == text ? "" : text;
    }
}
