package com.lanvevo.f.o.a.b.b.b.balance;

/**
 * Target id and duration are kept apart; no total is derived here.
 */
public final class BalanceAmount {
    private final long targetId;
    private final long duration;

    public BalanceAmount(long targetId, long duration) {
        this.targetId = targetId;
        this.duration = duration;
    }

    public long getTargetId() {
        return targetId;
    }

    public long getDuration() {
        return duration;
    }
}
