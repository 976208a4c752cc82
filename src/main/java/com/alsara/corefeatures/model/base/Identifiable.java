package com.alsara.corefeatures.model.base;

/**
 * Defines a common interface for identifiable entities.
 */
public interface Identifiable {

    /**
     * Implemented by entities that expose a numeric id.
     */
    long getEntityId();
}
