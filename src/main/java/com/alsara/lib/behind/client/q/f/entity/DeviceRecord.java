package com.alsara.lib.behind.client.q.f.entity;

/**
 * Pair of strings: first holds the msuid argument and keyId holds the RSA key id.
 */
public final class DeviceRecord {
    private final String first;
    private final String keyId;

    public DeviceRecord(final String msuid, final String keyId) {
        this.first = msuid;
        this.keyId = keyId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getFirst() {
        return first;
    }
}
