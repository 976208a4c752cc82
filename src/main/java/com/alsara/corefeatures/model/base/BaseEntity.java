/*
 * Abstract base fixing an entity id at construction; getEntityId is final, so subclasses cannot
 * change how the id is reported.
 */
package com.alsara.corefeatures.model.base;

public abstract class BaseEntity implements Identifiable {

    private final long entityId;

    public BaseEntity(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public final long getEntityId() {
        return entityId;
    }
}
