package com.lanvevo.core.data.model.member;

import com.alsara.corefeatures.chat.ordering.SequencedItem;

/**
 * Stored link of a member to a group: when the member joined, who invited them, and the flag the
 * member list keeps for them.
 */
public final class MemberEntry extends SequencedItem {
    private final long userId;
    private final long joinTime;
    private final long inviterId;
    private final boolean flagged;

    public MemberEntry(long userId, long joinTime, long inviterId, boolean flagged) {
        // The member tables order entries by the user id and join time.
        super(userId, joinTime);
        this.userId = userId;
        this.joinTime = joinTime;
        this.inviterId = inviterId;
        this.flagged = flagged;
    }

    public long getUserId() {
        return userId;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getInviterId() {
        return inviterId;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
