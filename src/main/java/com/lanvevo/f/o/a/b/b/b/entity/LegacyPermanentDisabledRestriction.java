/*
 * LegacyRestriction for one target id that always reports VisibilityState.DISABLE, tagged as a
 * LegacyPermanentRestriction.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.visibility.VisibilityEnums;

/**
 * Legacy permanent disable state, fixed at duration 1 like its AccessState counterpart.
 */
public final class LegacyPermanentDisabledRestriction extends LegacyRestrictionBase implements LegacyPermanentRestriction {
    /**
     * There is no duration argument: unlike LegacyTemporaryRestriction, every instance reports the
     * same duration whatever its target id.
     */
    public LegacyPermanentDisabledRestriction(long targetId) {
        super(targetId);
    }

    @Override
    public int getDuration() {
        return 1;
    }

    @Override
    public VisibilityEnums.VisibilityState getState() {
        return VisibilityEnums.VisibilityState.DISABLE;
    }
}
