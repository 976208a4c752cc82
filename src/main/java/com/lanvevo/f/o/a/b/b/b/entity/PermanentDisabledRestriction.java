package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.access.AccessEnums;

/**
 * Permanent disable state with a fixed duration of 1, above the enabled state.
 */
public final class PermanentDisabledRestriction extends RestrictionImpl implements PermanentRestriction {
    public PermanentDisabledRestriction(long targetId) {
        super(targetId);
    }

    @Override
    public int getDuration() {
        return 1;
    }

    @Override
    public AccessEnums.AccessState getState() {
        return AccessEnums.AccessState.DISABLE;
    }
}
