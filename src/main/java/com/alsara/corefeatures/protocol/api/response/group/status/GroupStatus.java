/*
 * Carries one group's id, mute flag and unread count, fixed at construction and read through
 * getters. The constructor checks nothing, so a negative or zero count is stored as given.
 */
package com.alsara.corefeatures.protocol.api.response.group.status;

/**
 * One group's mute state and unread count, as GroupChatManager.updateGroupStatuses applies them.
 */
public final class GroupStatus {

    private final long groupId;
    private final boolean muteState;
    private final int unreadCount;

    public GroupStatus(long groupId, boolean muteState, int unreadCount) {
        this.groupId = groupId;
        this.muteState = muteState;
        this.unreadCount = unreadCount;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean getMuteState() {
        return muteState;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
