/*
 * Immutable pairing of a group id with an ImmutableList of FlaggedEvent items, both returned
 * unchanged by the getters.
 */
package com.lanvevo.f.o.a.c.c.a.groups;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;

public final class GroupSnapshot {
    private final long groupId;
    private final ImmutableList<FlaggedEvent> items;

    /**
     * The list is stored as given without a null check, so a null list would come back from
     * getItems as null.
     */
    public GroupSnapshot(long groupId, ImmutableList<FlaggedEvent> items) {
        this.groupId = groupId;
        this.items = items;
    }

    public long getGroupId() {
        return groupId;
    }

    public ImmutableList<FlaggedEvent> getItems() {
        return items;
    }


}
