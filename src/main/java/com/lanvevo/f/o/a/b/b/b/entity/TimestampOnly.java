package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one long timestamp.
 */
public final class TimestampOnly {
    private final long timestamp;

    public TimestampOnly(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
