/*
 * Holds an id, an optional text and a plain label string, all fixed in the constructor; unlike the
 * text, the label is not wrapped in Optional, so it is null only when null is passed.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;

public class IdTextLabelData {
    private final long id;
    private final Optional<String> text;
    private final String label;

    public IdTextLabelData(long id, Optional<String> text, String label) {
        this.id = id;
        this.text = text;
        this.label = label;
    }

    public Optional<String> getText() {
        return text;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
