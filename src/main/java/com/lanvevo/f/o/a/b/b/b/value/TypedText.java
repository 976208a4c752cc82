/*
 * Pairs a SearchMode with a text string, both set once in the constructor; getType returns the
 * mode and getText returns the text.
 */
package com.lanvevo.f.o.a.b.b.b.value;

import com.lanvevo.enums.search.SearchEnums.SearchHolder.SearchMode;

public final class TypedText {
    private final SearchMode type;
    private final String text;

    public TypedText(SearchMode type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public SearchMode getType() {
        return type;
    }
}
