/*
 * Wraps one Optional text stored as passed, so a null argument makes getText return null.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.google.common.base.Optional;

public final class OptionalText {
    private final Optional<String> text;

    public OptionalText(Optional<String> text) {
        this.text = text;
    }

    public Optional<String> getText() {
        return text;
    }
}
