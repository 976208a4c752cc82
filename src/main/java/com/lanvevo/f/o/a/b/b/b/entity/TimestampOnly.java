package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one long user id.
 */
public final class TimestampOnly {
    private final long userId;

    public TimestampOnly(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
