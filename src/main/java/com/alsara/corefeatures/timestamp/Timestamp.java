/*
 * Immutable holder for a single long value, with a getter.
 */
package com.alsara.corefeatures.timestamp;

public class Timestamp {
    private final long value;
    public Timestamp(long value) {
        this.value = value;
    }
    public long getValue() {
        return value;
    }
}
