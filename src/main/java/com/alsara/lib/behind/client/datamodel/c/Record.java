package com.alsara.lib.behind.client.datamodel.c;

/**
 * A stored record of one account: its id, name and settings. The null record stands for a record
 * not loaded yet.
 */
public interface Record<S> {

    long getId();

    String getName();

    S getSettings();

    boolean isNull();
}
