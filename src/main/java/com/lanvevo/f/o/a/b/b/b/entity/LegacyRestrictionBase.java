package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Package-private base for the legacy restrictions, holding the start time.
 */
abstract class LegacyRestrictionBase implements LegacyRestriction {
    private final long startTime;

    LegacyRestrictionBase(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }
}
