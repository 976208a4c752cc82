/*
 * Read-only view of a balance, its last update time and an active switch.
 */
package com.lanvevo.f.o.a.b.b.b.balance;

public interface BalanceSnapshot {
    long getBalance();

    long getUpdatedAt();

    boolean isActive();
}
