/*
 * Fixed-value BalanceSnapshot whose constructor takes balance, active, then updatedAt. The fields
 * are package-private, so code in the same package can read them without the getters.
 */
package com.lanvevo.f.o.a.b.b.b.balance;

public final class BalanceSnapshotImpl implements BalanceSnapshot {
    final long balance;
    final boolean active;
    final long updatedAt;

    public BalanceSnapshotImpl(long balance, boolean active, long updatedAt) {
        this.balance = balance;
        this.active = active;
        this.updatedAt = updatedAt;
    }

    @Override
    public long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public long getBalance() {
        return balance;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
