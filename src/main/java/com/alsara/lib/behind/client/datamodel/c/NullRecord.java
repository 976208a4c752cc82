package com.alsara.lib.behind.client.datamodel.c;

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

    @Override
    public S getSettings() {
        return null;
    }

    @Override
    public final boolean isNull() {
        return true;
    }
}
