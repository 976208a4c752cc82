/*
 * Immutable Identifiable whose id is fixed at construction; subclasses cannot override getId.
 */
package com.alsara.lib.behind.client.datamodel.entity;

public class IdHolder implements Identifiable {

    private final long id;

    public IdHolder(final long id) {
        this.id = id;
    }

    @Override
    public final long getId() {
        return id;
    }

}
