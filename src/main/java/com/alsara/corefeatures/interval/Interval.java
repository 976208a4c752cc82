/*
 * Public abstract layer over the package-private IntervalBase, so subclasses can extend it.
 */
package com.alsara.corefeatures.interval;

public abstract class Interval extends IntervalBase {
    protected Interval(long start, long end){
        super(start, end);
    }
}
