/*
 * Shared null-object NullableText: one eagerly built instance that reports isNull as true and
 * gives empty text.
 */
package com.alsara.lib.behind.client.provider;

public final class NullText implements NullableText {
    private static final NullText INSTANCE;

    static {
        INSTANCE = new NullText();
    }

    private NullText() {
    }

    public static NullText getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String getText() {
        // It returns an empty string rather than null, so callers can use the text without a null
        // check.
        return "";
    }
}
