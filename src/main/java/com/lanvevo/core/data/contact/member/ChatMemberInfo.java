package com.lanvevo.core.data.contact.member;

import com.google.common.base.Optional;
import com.alsara.corefeatures.chat.ordering.TaggedItem;

/**
 * A member of a chat as the server lists it: the member's alias in the chat, when they joined,
 * who invited them and the member flag. Stored as a MemberEntry plus the alias.
 */
public final class ChatMemberInfo extends TaggedItem {
    private final long userId;
    private final long joinTime;
    private final Optional<String> alias;
    private final long inviterId;
    private final boolean flagged;

    public ChatMemberInfo(long userId, long joinTime, Optional<String> alias, long inviterId, boolean flagged) {
        super(userId, joinTime, alias);
        this.userId = userId;
        this.joinTime = joinTime;
        this.alias = alias;
        this.inviterId = inviterId;
        this.flagged = flagged;
    }

    public long getUserId() {
        return userId;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public Optional<String> getAlias() {
        return alias;
    }

    public long getInviterId() {
        return inviterId;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
