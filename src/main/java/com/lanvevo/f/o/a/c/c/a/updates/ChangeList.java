/*
 * Holds an id, handed to OptionalIdHolder, together with an optional immutable list of Change
 * objects such as MoveChange or RemoveChange.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.changes.OptionalIdHolder;

public final class ChangeList extends OptionalIdHolder {
    /**
     * Absent and present-but-empty are separate cases, and the getter returns the Optional
     * unchanged.
     */
    private final Optional<ImmutableList<Change>> changes;

    public ChangeList(long id, Optional<ImmutableList<Change>> changes) {
        super(id);
        this.changes = changes;
    }

    public Optional<ImmutableList<Change>> getChanges() {
        return changes;
    }
}
