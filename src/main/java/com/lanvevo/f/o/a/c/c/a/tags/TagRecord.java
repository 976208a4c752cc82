/*
 * Immutable pairing of an id and a name, both stored as given and returned unchanged by the
 * getters.
 */
package com.lanvevo.f.o.a.c.c.a.tags;

public final class TagRecord {
    private final long id;
    private final String name;

    public TagRecord(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
