/*
 * Immutable base entity holding only a numeric id that is fixed at construction.
 */
package com.alsara.lib.behind.client.q.f.entity;

public class IdentifiedEntity {
    private final long id;

    public IdentifiedEntity(final long id) {
        this.id = id;
    }

    public final long getId() {
        return id;
    }
}
