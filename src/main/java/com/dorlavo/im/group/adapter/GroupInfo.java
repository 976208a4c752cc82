/*
 * Carries the details of one group as values set once in the constructor and returned unchanged by
 * the getters. The member name list is stored and returned as the same reference, so changes made
 * through that list show through every holder.
 */
package com.dorlavo.im.group.adapter;

import com.alsara.corefeatures.model.group.GroupType;

import java.util.List;

public class GroupInfo {
    private final long groupId;
    private final String groupName;
    private final List<String> memberNames;
    private final boolean pinned;
    private final String avatarUrl;
    private final long createdTime;
    private final String ownerName;
    private final String notice;
    private final GroupType groupType;
    private final boolean silenced;

    /**
     * The arguments follow a different order from the fields: notice comes fourth, before pinned,
     * so callers must pass them in this order.
     */
    public GroupInfo(long groupId, String groupName, List<String> memberNames, String notice, boolean pinned, String avatarUrl, long createdTime, String ownerName, GroupType groupType, boolean silenced) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberNames = memberNames;
        this.notice = notice;
        this.pinned = pinned;
        this.avatarUrl = avatarUrl;
        this.createdTime = createdTime;
        this.ownerName = ownerName;
        this.groupType = groupType;
        this.silenced = silenced;
    }

    public boolean isSilenced() {
        return silenced;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getNotice() {
        return notice;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMemberNames() {
        return memberNames;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    private boolean owGroup;
    private boolean encrypted;

    /** Whether the group is an ow group; no source fills it. */
    public boolean isOwGroup() {
        return owGroup;
    }

    /** Whether the group is encrypted; no source fills it. */
    public boolean isEncrypted() {
        return encrypted;
    }
}
