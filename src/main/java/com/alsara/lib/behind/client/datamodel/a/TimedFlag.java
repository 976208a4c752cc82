package com.alsara.lib.behind.client.datamodel.a;

/**
 * A permission that is allowed or not until it expires.
 */
public final class TimedFlag {

    private final boolean allowed;
    private final long expireTime;

    public TimedFlag(final boolean allowed, final long expireTime) {
        this.allowed = allowed;
        this.expireTime = expireTime;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
