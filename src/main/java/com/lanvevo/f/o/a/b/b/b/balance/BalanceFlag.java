/*
 * Immutable flag id, enabled switch and expire time. The constructor takes them in that order
 * rather than field order, and nothing here checks expiry against the clock.
 */
package com.lanvevo.f.o.a.b.b.b.balance;

public final class BalanceFlag {
    private final long expireTime;
    private final long flagId;
    private final boolean enabled;

    public BalanceFlag(long flagId, boolean enabled, long expireTime) {
        this.flagId = flagId;
        this.enabled = enabled;
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getFlagId() {
        return flagId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
