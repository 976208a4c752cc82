/*
 * Stateless singleton for entities of unrecognized type; the private constructor keeps INSTANCE
 * the only object, so callers can compare it by reference.
 */
package com.alsara.corefeatures.model.base.text;

/**
 * Indicates an entity that is not recognized.
 */
public final class UnknownEntity implements Entity {

    private static final UnknownEntity INSTANCE = new UnknownEntity();

    private UnknownEntity() {
    }

    public static UnknownEntity getInstance() {
        return INSTANCE;
    }

    @Override
    public EntityType getType() {
        return EntityType.UNKNOWN;
    }
}
