/*
 * Package-private root that stores start and end as protected finals without any ordering check.
 */
package com.alsara.corefeatures.interval;

abstract class IntervalBase {
    protected final long start, end;
    IntervalBase(long start, long end){
        this.start = start;
        this.end = end;
    }
}
