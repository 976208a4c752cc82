/*
 * Immutable int count, stored as given with no range check.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

public final class TransferCount {
    private final int count;

    public TransferCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
