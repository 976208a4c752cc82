/*
 * Fixed pair of two objects. isNull is false even when both values are null, unlike NullPair, and
 * the inherited time getters cast, so they need SimpleCoordinate values.
 */
package com.alsara.lib.behind.client.datamodel.b;

/**
 * A ValuePair of two fixed values.
 */
public final class ImmutablePair implements ValuePair {

    private final Object first;
    private final Object second;

    public ImmutablePair(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object first() {
        return first;
    }

    @Override
    public Object second() {
        return second;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
