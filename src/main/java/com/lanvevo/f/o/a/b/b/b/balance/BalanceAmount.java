package com.lanvevo.f.o.a.b.b.b.balance;

/**
 * Target id and frozen amounts are kept apart; no total is derived here.
 */
public final class BalanceAmount {
    private final long targetId;
    private final long frozen;

    public BalanceAmount(long targetId, long frozen) {
        this.targetId = targetId;
        this.frozen = frozen;
    }

    public long getTargetId() {
        return targetId;
    }

    public long getFrozen() {
        return frozen;
    }
}
