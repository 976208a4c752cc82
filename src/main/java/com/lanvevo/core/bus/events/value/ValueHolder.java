/*
 * Holds a single long value set once at construction.
 */
package com.lanvevo.core.bus.events.value;

public final class ValueHolder {
    private final long value;

    public ValueHolder(long value) {
        this.value = value;
    }
}
