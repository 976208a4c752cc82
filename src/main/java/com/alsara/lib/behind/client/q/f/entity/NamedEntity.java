/*
 * Adds a name to the identified entity; both the id and the name are set once in the constructor.
 */
package com.alsara.lib.behind.client.q.f.entity;

public abstract class NamedEntity extends IdentifiedEntity {
    private final String name;

    public NamedEntity(long id, String name) {
        super(id);
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
