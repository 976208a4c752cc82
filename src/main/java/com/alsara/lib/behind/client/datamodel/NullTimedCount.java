/*
 * Singleton null object for TimedCount: both numbers are zero, hasDuration is false, isNull is
 * true and the text is empty, so callers can hold it instead of null.
 */
package com.alsara.lib.behind.client.datamodel;

/**
 * The shared TimedCount that stands for none: count 0, no duration.
 */
public final class NullTimedCount implements TimedCount {

    /**
     * Created when the class loads, so getInstance returns the same object on every call.
     */
    private static final NullTimedCount INSTANCE = new NullTimedCount();

    private NullTimedCount() {
    }

    public static NullTimedCount getInstance() {
        return INSTANCE;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public boolean hasDuration() {
        return false;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String toString() {
        return "";
    }
}
