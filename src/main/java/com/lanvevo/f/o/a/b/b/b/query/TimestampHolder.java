package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Immutable holder for a single long timestamp.
 */
public class TimestampHolder {
    private final long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
