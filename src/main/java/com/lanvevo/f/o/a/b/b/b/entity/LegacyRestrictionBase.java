package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Package-private base for the legacy restrictions, holding the target id.
 */
abstract class LegacyRestrictionBase implements LegacyRestriction {
    private final long targetId;

    LegacyRestrictionBase(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public long getTargetId() {
        return targetId;
    }
}
