package com.alsara.corefeatures.model.base;

/**
 * Defines a common interface for entities that can be called to.
 */
public interface Named {

    /**
     * Implemented by entities that carry a display name.
     */
    String getName();
}
