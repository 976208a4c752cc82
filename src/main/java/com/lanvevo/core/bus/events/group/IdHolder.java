/*
 * Holds a single id as a final long set at construction.
 */
package com.lanvevo.core.bus.events.group;

public final class IdHolder {
    private final long id;

    public IdHolder(long id) {
        this.id = id;
    }
}
