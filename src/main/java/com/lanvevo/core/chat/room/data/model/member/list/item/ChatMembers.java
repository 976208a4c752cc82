/*
 * Immutable pairing of an owner id with a set of member ids, both stored exactly as passed without
 * copying or validation.
 */
package com.lanvevo.core.chat.room.data.model.member.list.item;

import com.google.common.collect.ImmutableSet;

public final class ChatMembers {

    private final long ownerId;
    private final ImmutableSet<Long> memberIds;

    public ChatMembers(long ownerId, ImmutableSet<Long> memberIds) {
        this.ownerId = ownerId;
        this.memberIds = memberIds;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public ImmutableSet<Long> getMemberIds() {
        return memberIds;
    }
}
