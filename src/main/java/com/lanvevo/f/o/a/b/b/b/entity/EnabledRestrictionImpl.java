/*
 * Restriction for one target id whose state is always ENABLE; the target id is held by the
 * RestrictionImpl base.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.access.AccessEnums;

/**
 * Enabled state with the lowest fixed duration, 0.
 */
public final class EnabledRestrictionImpl extends RestrictionImpl implements EnabledRestriction {
    public EnabledRestrictionImpl(long targetId) {
        super(targetId);
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public AccessEnums.AccessState getState() {
        // This value is fixed and does not depend on the target id.
        return AccessEnums.AccessState.ENABLE;
    }
}
