/*
 * Concrete Interval that stores start and end unchanged, adding no checks.
 */
package com.alsara.corefeatures.interval;

public final class OpenInterval extends Interval {
    public OpenInterval(long start, long end) {
        super(start, end);
    }
}
