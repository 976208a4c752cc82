/*
 * Immutable pair of a list of group sessions and the time that snapshot was taken.
 */
package com.lanvevo.chat.session;

import java.util.List;

public final class SessionBundle {

    private final List<GroupChatSession> groups;

    private final long snapshotTime;

    public SessionBundle(final List<GroupChatSession> groups, final long snapshotTime) {
        // The list is kept by reference, so later changes the caller makes to it show through
        // getGroups.
        this.groups = groups;
        this.snapshotTime = snapshotTime;
    }

    public long getSnapshotTime() {
        return snapshotTime;
    }

    public List<GroupChatSession> getGroups() {
        return groups;
    }
}
