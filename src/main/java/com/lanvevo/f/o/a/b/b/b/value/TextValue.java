/*
 * Holds one text string, set in the constructor and only read afterwards.
 */
package com.lanvevo.f.o.a.b.b.b.value;

public final class TextValue {
    private final String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
