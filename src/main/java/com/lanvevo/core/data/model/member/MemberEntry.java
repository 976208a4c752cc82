package com.lanvevo.core.data.model.member;

/**
 * Stored link of a member to a group: when the member joined, who invited them, and the flag the
 * member list keeps for them.
 */
public final class MemberEntry {
    private final long userId;
    private final long joinTime;
    private final long inviterId;
    private final boolean flagged;

    public MemberEntry(long userId, long joinTime, long inviterId, boolean flagged) {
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
