/*
 * Immutable packet wrapper that pairs an integer type and a timestamp with a Payload. All three
 * are set once in the constructor and read through getters.
 */
package com.alsara.lib.behind.client.q.f.model.packet;

public final class Envelope {
    private final int type;
    private final long timestamp;
    private final Payload payload;

    public Envelope(final int type, final long timestamp, final Payload payload) {
        this.type = type;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Payload getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }
}
