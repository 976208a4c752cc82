/*
 * Immutable wrapper returning its string exactly as given, null included.
 */
package com.alsara.lib.behind.client.data.holder;

public final class SingleText {

    private final String text;

    public SingleText(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
