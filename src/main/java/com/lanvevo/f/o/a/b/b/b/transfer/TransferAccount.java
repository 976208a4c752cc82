package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Immutable account number and balance, stored as given.
 */
public final class TransferAccount {
    private final String accountNo;
    private final long balance;

    public TransferAccount(String accountNo, long balance) {
        this.accountNo = accountNo;
        this.balance = balance;
    }

    public long getBalance() {
        return balance;
    }

    public String getAccountNo() {
        return accountNo;
    }
}
