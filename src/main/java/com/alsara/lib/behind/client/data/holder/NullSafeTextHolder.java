/*
 * Holds one string set in the constructor; getText substitutes the empty string for null.
 */
package com.alsara.lib.behind.client.data.holder;

public final class NullSafeTextHolder {
    private String text;

    public NullSafeTextHolder(final String text) {
        this.text = text;
    }

    public String getText() {
        return (null == text) ? "" : text;
    }
}
