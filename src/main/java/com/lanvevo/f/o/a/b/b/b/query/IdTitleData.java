/*
 * Immutable pair of a numeric id and a title string, both fixed at construction and read through
 * getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class IdTitleData {
    private final long id;
    private final String title;

    public IdTitleData(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
