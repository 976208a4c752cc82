package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Immutable long user id, kept with no conversion.
 */
public final class TransferTime {
    private final long userId;

    public TransferTime(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
