package com.alsara.lib.behind.client.datamodel.a;

/**
 * An item known by one long value (an id or a time).
 */
public interface Timed {

    long time();
}
