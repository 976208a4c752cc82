/*
 * Immutable payload of GroupChatSession lists keyed by Long; the map is stored and returned as
 * passed, so every reader shares one instance that Guava keeps unchanged.
 */
package com.lanvevo.client.event.model.payload;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.chat.session.GroupChatSession;

public final class GroupedBatchPayload {
    private final ImmutableMap<Long, ImmutableList<GroupChatSession>> groups;

    public GroupedBatchPayload(ImmutableMap<Long, ImmutableList<GroupChatSession>> itemGroups) {
        groups = itemGroups;
    }

    public ImmutableMap<Long, ImmutableList<GroupChatSession>> getGroups() {
        return groups;
    }
}
