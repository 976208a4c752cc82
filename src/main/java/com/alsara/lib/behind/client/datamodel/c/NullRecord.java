package com.alsara.lib.behind.client.datamodel.c;

import com.alsara.lib.behind.client.datamodel.entity.DataModel;

/**
 * The record of nobody: what a holder keeps until the real record is loaded.
 */
public abstract class NullRecord<S> implements Record<S> {

    @Override
    public final long getId() {
        return -1L;
    }

    @Override
    public final String getName() {
        return "";
    }

    /**
     * A null record's settings are its default model.
     */
    @SuppressWarnings("unchecked")
    @Override
    public S getSettings() {
        return (S) getDefaultModel();
    }

    public abstract DataModel getDefaultModel();

    @Override
    public final boolean isNull() {
        return true;
    }
}
