package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Package-private base that holds the start time only; subclasses supply state and priority.
 */
abstract class RestrictionImpl implements Restriction {
    private final long startTime;

    RestrictionImpl(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }
}
