/*
 * Holds a single long value set once at construction.
 */
package com.lanvevo.core.bus.events.value;

public final class LongValueHolder {
    private final long value;

    public LongValueHolder(long value) {
        this.value = value;
    }
}
