/*
 * Shared empty Details: a single instance from getInstance whose strings are all empty and whose
 * time is -1.
 */
package com.alsara.lib.behind.client.datamodel.entity;

public final class EmptyDetails implements Details {

    /**
     * Eagerly created; the private constructor keeps it the only instance.
     */
    private static final EmptyDetails EMPTY = new EmptyDetails();

    private EmptyDetails() {
    }

    public static EmptyDetails getInstance() {
        return EMPTY;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public long time() {
        return -1;
    }

}
