/*
 * Immutable holder for a single int count fixed at construction.
 */
package com.lanvevo.chat.envelope;

public final class RetryCounter {

    private final int count;

    public RetryCounter(int count) {
        this.count = count;
    }
}
