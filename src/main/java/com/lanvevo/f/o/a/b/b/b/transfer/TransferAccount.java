package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Immutable keyword and balance, stored as given.
 */
public final class TransferAccount {
    private final String keyword;
    private final long balance;

    public TransferAccount(String keyword, long balance) {
        this.keyword = keyword;
        this.balance = balance;
    }

    public long getBalance() {
        return balance;
    }

    public String getKeyword() {
        return keyword;
    }
}
