package com.alsara.lib.behind.client.base;

import com.alsara.lib.behind.client.datamodel.ModelHolder;

/**
 * The registered component that answers who is signed in (ComponentRegistry.getRecordBase); every
 * answer is read from the model that the subclass holds.
 */
public abstract class RecordBase {

    protected abstract ModelHolder getModel();

    public final long getCurrentUserId() {
        return getModel().getUserId();
    }

    public final long getUserId() {
        return getCurrentUserId();
    }

    public final boolean isLoggedIn() {
        return getModel().isLoggedIn();
    }
}
