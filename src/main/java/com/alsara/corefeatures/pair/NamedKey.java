/*
 * Immutable id and name pair with no getters, equals or hashCode.
 */
package com.alsara.corefeatures.pair;

public final class NamedKey {
    private final long id;
    private final String name;

    public NamedKey(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
