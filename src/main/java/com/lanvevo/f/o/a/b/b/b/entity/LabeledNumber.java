package com.lanvevo.f.o.a.b.b.b.entity;

import com.google.common.base.Optional;

/**
 * A name with an optional alias, fixed at construction.
 */
public final class LabeledNumber {
    private final String name;
    private final Optional<String> alias;

    /**
     * Optional.of rejects a null alias with NullPointerException; use the one-argument constructor
     * when there is no alias.
     */
    public LabeledNumber(String name, String alias) {
        this.name = name;
        this.alias = Optional.of(alias);
    }

    public LabeledNumber(String name) {
        this.name = name;
        this.alias = Optional.absent();
    }

    public String getName() {
        return name;
    }

    public Optional<String> getAlias() {
        return alias;
    }
}
