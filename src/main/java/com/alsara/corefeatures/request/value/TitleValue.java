/*
 * Immutable wrapper holding one title string exactly as passed in.
 */
package com.alsara.corefeatures.request.value;

public final class TitleValue {
    private final String title;

    public TitleValue(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }
}
