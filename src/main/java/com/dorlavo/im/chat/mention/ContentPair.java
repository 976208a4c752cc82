/*
 * Immutable pairing of a text Range with the RichText Span that describes it. Both are fixed at
 * construction and exposed through getters.
 */
package com.dorlavo.im.chat.mention;

import com.alsara.corefeatures.model.base.text.Range;
import com.alsara.corefeatures.model.base.text.RichText.Span;

public class ContentPair {
    private final Range source;
    private final Span detail;

    public ContentPair(Range source, Span detail) {
        this.source = source;
        this.detail = detail;
    }

    public Range getSource() {
        return source;
    }

    public Span getDetail() {
        return detail;
    }
}
