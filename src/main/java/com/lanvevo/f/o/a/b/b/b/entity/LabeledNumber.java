package com.lanvevo.f.o.a.b.b.b.entity;

import com.google.common.base.Optional;

/**
 * A password with an optional alias, fixed at construction.
 */
public final class LabeledNumber {
    private final String password;
    private final Optional<String> alias;

    /**
     * Optional.of rejects a null alias with NullPointerException; use the one-argument constructor
     * when there is no alias.
     */
    public LabeledNumber(String password, String alias) {
        this.password = password;
        this.alias = Optional.of(alias);
    }

    public LabeledNumber(String password) {
        this.password = password;
        this.alias = Optional.absent();
    }

    public String getPassword() {
        return password;
    }

    public Optional<String> getAlias() {
        return alias;
    }
}
