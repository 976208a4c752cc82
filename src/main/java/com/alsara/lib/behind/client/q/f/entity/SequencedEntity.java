/*
 * Extends the named entity with a sequence number. The id, name and sequence are all fixed at
 * construction, and their getters are final.
 */
package com.alsara.lib.behind.client.q.f.entity;

public abstract class SequencedEntity extends NamedEntity {
    private final long sequence;

    public SequencedEntity(long id, String name, long sequence) {
        super(id, name);
        this.sequence = sequence;
    }

    public final long getSequence() {
        return sequence;
    }
}
