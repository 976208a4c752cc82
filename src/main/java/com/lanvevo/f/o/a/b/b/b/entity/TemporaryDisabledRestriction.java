package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.access.AccessEnums;

/**
 * Temporary disable state, whose priority is supplied by the caller instead of being fixed.
 */
public final class TemporaryDisabledRestriction extends RestrictionImpl implements TimedRestriction {
    private final int priority;

    public TemporaryDisabledRestriction(long targetId, int priority) {
        super(targetId);
        this.priority = priority;
    }

    /**
     * Unlike the enabled and permanent variants, which return 0 and 1, any int is accepted here.
     */
    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public AccessEnums.AccessState getState() {
        return AccessEnums.AccessState.TEMPORARY_DISABLE;
    }
}
