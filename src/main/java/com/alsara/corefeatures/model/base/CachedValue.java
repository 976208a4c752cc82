package com.alsara.corefeatures.model.base;

import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Represents an arbitrary value that is cached with its key and timestamp.
 */
public final class CachedValue {

    private final String key;
    private final String value;
    private final long timestamp;

    public CachedValue(String key, String value, long timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }

    // Expired once older than one day (in milliseconds).
    public boolean isExpired() {
        // Compares against server time, not the device clock. 86400000 ms is 24 × 60 × 60 × 1000,
        // one day; a value exactly one day old is not yet expired.
        return NetUtils.getServerTime() - timestamp > 86400000L;
    }
}
