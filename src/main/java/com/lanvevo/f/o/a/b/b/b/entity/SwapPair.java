/*
 * Holds two strings, first and second, fixed by the constructor in the order given.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class SwapPair {
    private final String first;
    private final String second;

    public SwapPair(String first, String second) {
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
