package com.lanvevo.f.o.a.b.b.b.balance;

/**
 * Available and frozen amounts are kept apart; no total is derived here.
 */
public final class BalanceAmount {
    private final long available;
    private final long frozen;

    public BalanceAmount(long available, long frozen) {
        this.available = available;
        this.frozen = frozen;
    }

    public long getAvailable() {
        return available;
    }

    public long getFrozen() {
        return frozen;
    }
}
