/*
 * Immutable pair of a long timestamp and a boolean active state, both set once in the constructor.
 */
package com.alsara.corefeatures.server.data.common.model;

/**
 * Timed Boolean flag
 */
public final class TimedFlag {
    private final long timestamp;

    private final boolean active;

    public TimedFlag(long timestamp, boolean active) {
        this.timestamp = timestamp;
        this.active = active;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isActive() {
        return active;
    }
}
