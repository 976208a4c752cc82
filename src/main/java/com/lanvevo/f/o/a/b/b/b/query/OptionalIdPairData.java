/*
 * Immutable pair of an optional parent id and an optional child id, either of which may be absent;
 * both are fixed in the constructor.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;

public class OptionalIdPairData {
    private final Optional<Long> parentId;
    private final Optional<Long> childId;

    public OptionalIdPairData(Optional<Long> parentId, Optional<Long> childId) {
        this.parentId = parentId;
        this.childId = childId;
    }

    public Optional<Long> getParentId() {
        return parentId;
    }

    public Optional<Long> getChildId() {
        return childId;
    }
}
