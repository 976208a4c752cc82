package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Immutable wrapper around one long value; no unit or range is checked here.
 */
public class Timestamp {
    private final long timestamp;

    public Timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
