/*
 * Mutable BaseMessage describing one group. The GroupJoinRequest passed at construction is kept as
 * host, while title, flags, ids, page size, texts, update time, member lists and group type are
 * filled through setters. The setters are independent, so any subset may be set in any order.
 * Unset strings and lists read as null, numbers as zero and flags as false.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.GroupJoinRequest;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public final class ThreadDetail extends BaseMessage {
    private final GroupJoinRequest host;
    private String title;
    private boolean enabled;
    private long groupId;
    private boolean hidden;
    private int pageSize;
    private boolean pinned;
    private String description;
    private String category;
    private String avatar;
    private String cover;
    private String summary;
    private long updateTime;
    /**
     * Both member lists stay null until set; callers of getManagers must handle null.
     */
    private List<ContactGroupMember> managers;
    private List<ContactGroupMember> items;
    private GroupType groupType;

    public ThreadDetail(GroupJoinRequest config) {
        host = config;
    }

    public List<ContactGroupMember> getManagers() {
        return managers;
    }

    /**
     * Stores the reference as given; passing null returns managers to the unset state that callers
     * of getManagers must handle.
     */
    public void setManagers(List<ContactGroupMember> managers) {
        this.managers = managers;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Returns null when no title was set, unlike ConversationDetail.getTitle, which maps null to
     * an empty string.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts any int, including zero or a negative value, because no range check is applied.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list are
     * reflected in this object.
     */
    public void setItems(List<ContactGroupMember> items) {
        this.items = items;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }


    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
