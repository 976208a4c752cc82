package com.lanvevo.client.event.model.payload;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.chat.session.SecretChatSession;

/**
 * Secret sessions grouped by Long key; SecuredChatEventDispatcher.notifyItemGroups passes the same map
 * to every listener.
 */
public final class GroupedItemsPayload {
    private final ImmutableMap<Long, ImmutableList<SecretChatSession>> itemGroups;

    public GroupedItemsPayload(ImmutableMap<Long, ImmutableList<SecretChatSession>> secretThreadGroups) {
        itemGroups = secretThreadGroups;
    }

    public ImmutableMap<Long, ImmutableList<SecretChatSession>> getItemGroups() {
        return itemGroups;
    }
}
