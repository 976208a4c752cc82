package com.alsara.lib.behind.client.q.f.entity;

/**
 * Pair of strings: first holds the msuid argument and second holds the session id.
 */
public final class DeviceRecord {
    private final String first;
    private final String second;

    public DeviceRecord(final String msuid, final String sessionId) {
        this.first = msuid;
        this.second = sessionId;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
