package com.lanvevo.f.o.a.b.b.b.entity;

import com.google.common.base.Optional;

/**
 * A password with an optional email, fixed at construction.
 */
public final class LabeledNumber {
    private final String password;
    private final Optional<String> email;

    /**
     * Optional.of rejects a null email with NullPointerException; use the one-argument constructor
     * when there is no email.
     */
    public LabeledNumber(String password, String email) {
        this.password = password;
        this.email = Optional.of(email);
    }

    public LabeledNumber(String password) {
        this.password = password;
        this.email = Optional.absent();
    }

    public String getPassword() {
        return password;
    }

    public Optional<String> getEmail() {
        return email;
    }
}
