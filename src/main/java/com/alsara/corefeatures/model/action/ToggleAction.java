/*
 * Pairs an id, kept by the IdHolder superclass, with an enabled flag; both are fixed at
 * construction and the class adds no equality of its own.
 */
package com.alsara.corefeatures.model.action;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

/**
 * Represents a toggle to the action list.
 */
public final class ToggleAction extends IdHolder {

    private final boolean enabled;

    public ToggleAction(long id, boolean enabled) {
        super(id);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
