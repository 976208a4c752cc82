package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Holds contact name and phone number strings; the constructor takes contact name first.
 */
public final class TransferParty {
    private final String contactName;
    private final String phoneNumber;

    public TransferParty(String contactName, String phoneNumber) {
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }
}
