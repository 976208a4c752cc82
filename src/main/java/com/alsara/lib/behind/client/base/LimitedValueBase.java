package com.alsara.lib.behind.client.base;

/**
 * Keeps the largest value handed to it, such as the newest timestamp seen.
 */
public abstract class LimitedValueBase {

    private long maxValue;

    protected final synchronized void setMaxValue(final long value) {
        if (value > maxValue) {
            maxValue = value;
        }
    }

    public final synchronized long getMaxValue() {
        return maxValue;
    }
}
