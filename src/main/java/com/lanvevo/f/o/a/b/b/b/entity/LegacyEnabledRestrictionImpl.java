/*
 * LegacyRestriction for one target id whose state is always VisibilityState.ENABLE; the id is kept
 * in LegacyRestrictionBase.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.visibility.VisibilityEnums;

/**
 * Legacy enabled state at duration 0, matching EnabledRestrictionImpl.
 */
public final class LegacyEnabledRestrictionImpl extends LegacyRestrictionBase implements LegacyEnabledRestriction {
    /**
     * Only the target id is stored here; state and duration are constants, not data held per
     * instance.
     */
    public LegacyEnabledRestrictionImpl(long targetId) {
        super(targetId);
    }

    @Override
    public VisibilityEnums.VisibilityState getState() {
        return VisibilityEnums.VisibilityState.ENABLE;
    }

    @Override
    public int getDuration() {
        return 0;
    }
}
