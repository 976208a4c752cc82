package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Holds contact name and payee strings; the constructor takes contact name first.
 */
public final class TransferParty {
    private final String contactName;
    private final String payee;

    public TransferParty(String contactName, String payee) {
        this.contactName = contactName;
        this.payee = payee;
    }

    public String getPayee() {
        return payee;
    }

    public String getContactName() {
        return contactName;
    }
}
