package com.alsara.lib.behind.client.data.holder;

/**
 * Immutable pair of strings in constructor order. Either side may be null. DefaultStringPair
 * extends it for request parameters.
 */
public class StringPair {
    private final String second;
    private final String first;

    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
