package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Package-private base that holds the target id only; subclasses supply state and duration.
 */
abstract class RestrictionImpl implements Restriction {
    private final long targetId;

    RestrictionImpl(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public long getTargetId() {
        return targetId;
    }
}
