package com.alsara.lib.behind.client.datamodel.a;

/**
 * A thread-safe counter that starts from a given value and can be reset to it.
 */
public final class Counter {

    private final int start;
    private int count;

    public Counter(final int start) {
        this.start = start;
        this.count = start;
    }

    /** Counts one more and returns the new count. */
    public synchronized int next() {
        return ++count;
    }

    public synchronized void reset() {
        count = start;
    }
}
