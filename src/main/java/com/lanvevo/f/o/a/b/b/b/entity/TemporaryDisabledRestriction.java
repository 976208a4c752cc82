package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.access.AccessEnums;

/**
 * Temporary disable state, whose duration is supplied by the caller instead of being fixed.
 */
public final class TemporaryDisabledRestriction extends RestrictionImpl implements TimedRestriction {
    private final int duration;

    public TemporaryDisabledRestriction(long targetId, int duration) {
        super(targetId);
        this.duration = duration;
    }

    /**
     * Unlike the enabled and permanent variants, which return 0 and 1, any int is accepted here.
     */
    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public AccessEnums.AccessState getState() {
        return AccessEnums.AccessState.TEMPORARY_DISABLE;
    }
}
