/*
 * Immutable pair of a numeric id and a text string, fixed at construction and read through
 * getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class IdTextData {
    private final long id;
    private final String text;

    public IdTextData(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
