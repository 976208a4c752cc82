/*
 * LegacyRestriction with state TEMPORARY_DISABLE whose duration is set per instance, tagged as a
 * LegacyTimedRestriction.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.visibility.VisibilityEnums;

public final class LegacyTemporaryRestriction extends LegacyRestrictionBase implements LegacyTimedRestriction {
    private final int duration;

    /**
     * The duration is stored unchecked, so zero and negative values are kept; a value of 0 matches
     * the enabled variant's duration.
     */
    public LegacyTemporaryRestriction(long targetId, int duration) {
        super(targetId);
        this.duration = duration;
    }

    @Override
    public VisibilityEnums.VisibilityState getState() {
        return VisibilityEnums.VisibilityState.TEMPORARY_DISABLE;
    }

    /**
     * Duration is supplied by the caller; the fixed legacy variants return 0 or 1.
     */
    @Override
    public int getDuration() {
        return duration;
    }
}
