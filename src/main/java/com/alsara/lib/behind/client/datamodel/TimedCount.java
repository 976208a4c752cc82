package com.alsara.lib.behind.client.datamodel;

/**
 * A count (e.g. a country code) with a duration (e.g. the number within it); NullTimedCount
 * stands for none.
 */
public interface TimedCount extends NullAware {

    int getCount();

    long getDuration();

    /** True when a duration is set. */
    boolean hasDuration();

    /** The count under the name of phone numbers: the country code. */
    default int getCountryCode() {
        return getCount();
    }

    /** The duration under the name of phone numbers: the number without its country code. */
    default long getPhoneNumber() {
        return getDuration();
    }

    default long getMid() {
        return getDuration();
    }

    default long getTime() {
        return getDuration();
    }
}
