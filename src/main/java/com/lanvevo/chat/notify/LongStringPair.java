/*
 * Immutable holder pairing a long sequence with a string label, both fixed at construction.
 */
package com.lanvevo.chat.notify;

public final class LongStringPair {
    public LongStringPair(final long sequence, final String label) {
        this.sequence = sequence;
        this.label = label;
    }

    public long getSequence() {
        return sequence;
    }
    private final long sequence;
    private final String label;
}
