package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Holds payer and payee strings; the constructor takes payer first.
 */
public final class TransferParty {
    private final String payer;
    private final String payee;

    public TransferParty(String payer, String payee) {
        this.payer = payer;
        this.payee = payee;
    }

    public String getPayee() {
        return payee;
    }

    public String getPayer() {
        return payer;
    }
}
