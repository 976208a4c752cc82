package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one email address.
 */
public final class PhoneNumberHolder {
    private final String email;

    public PhoneNumberHolder(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
