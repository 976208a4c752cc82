/*
 * Pairs an int code with a long count and tests the sign of the count.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class LimitedCounter {
    private final int code;
    private final long count;

    public LimitedCounter(int code, long count) {
        this.code = code;
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    /**
     * This is a strict test: a count of 0 gives false, so isNotPositive holds for 0 and for every
     * negative count.
     */
    public boolean isPositive() {
        return 0 < getCount();
    }

    public boolean isNotPositive() {
        return !isPositive();
    }
}
