package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one name string.
 */
public final class NameHolder {
    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
