package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one password string.
 */
public final class NameHolder {
    private final String password;

    public NameHolder(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
