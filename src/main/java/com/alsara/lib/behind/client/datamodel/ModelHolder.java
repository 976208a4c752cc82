package com.alsara.lib.behind.client.datamodel;

import com.alsara.lib.behind.client.datamodel.c.Record;

/**
 * Holds the record of the signed-in account. The record starts as the subclass's empty record and
 * is loaded on first use (ensureLoaded); publishModel hands the changed record to the subclass to
 * store.
 */
public abstract class ModelHolder<D extends Record<S>, S> {

    protected D model;

    protected ModelHolder() {
        model = createRecord();
    }

    /** Loads the stored record into model when it is not loaded yet. */
    protected abstract void ensureLoaded();

    /** Stores the record. */
    protected abstract void setRecord(D record);

    /** The empty record held until a stored one is loaded. */
    protected abstract D createRecord();

    protected final void publishModel() {
        setRecord(model);
    }

    public final synchronized long getUserId() {
        ensureLoaded();
        return model.getId();
    }

    public final synchronized boolean isLoggedIn() {
        ensureLoaded();
        return !model.isNull();
    }

    public final synchronized S getNotifySettings() {
        ensureLoaded();
        return model.getSettings();
    }

    /** The signed-in account's id, the same value as getUserId. */
    public final synchronized long getAccountId() {
        ensureLoaded();
        return model.getId();
    }

    /** The record's id, the value a DetailedItem made from this holder keeps in its time slot. */
    public final synchronized long getTimestamp() {
        ensureLoaded();
        return model.getId();
    }

    /** The record's name. */
    public final synchronized String getName() {
        ensureLoaded();
        return model.getName();
    }

    /** The record's settings as text. */
    public final synchronized String getRawValue() {
        ensureLoaded();
        return String.valueOf(model.getSettings());
    }
}
