package com.alsara.lib.behind.client.datamodel.a;

/**
 * An item that carries a recall id.
 */
public interface Valued {

    long getRecallId();
}
