package com.alsara.lib.behind.client.datamodel.b;

import com.alsara.lib.behind.client.datamodel.NullAware;

/**
 * Two values, e.g. the start and end of a quiet period; NullPair stands for none.
 */
public interface ValuePair extends NullAware {

    Object first();

    Object second();

    /** The first value as the start time of a quiet period (QuietPeriodParser). */
    default SimpleCoordinate getStartTime() {
        return (SimpleCoordinate) first();
    }

    /** The second value as the end time of a quiet period (QuietPeriodParser). */
    default SimpleCoordinate getEndTime() {
        return (SimpleCoordinate) second();
    }
}
