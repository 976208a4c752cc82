package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one number string.
 */
public final class PhoneNumberHolder {
    private final String number;

    public PhoneNumberHolder(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
