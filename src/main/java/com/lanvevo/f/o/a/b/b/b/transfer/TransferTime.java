package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Immutable long time, kept with no unit conversion.
 */
public final class TransferTime {
    private final long time;

    public TransferTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
