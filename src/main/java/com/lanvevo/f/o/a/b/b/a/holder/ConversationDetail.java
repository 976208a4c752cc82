/*
 * Mutable BaseMessage describing one conversation. The FilterBaseData given at construction is
 * kept final, while id, kind, titles, count, times, flags, avatar, group type and a message list
 * are filled through setters after creation. Nothing ties the setters together, so callers may set
 * any subset in any order. Unset numbers read as zero, flags as false and object fields as null,
 * except for the title and subtitle getters and the pre-filled message list.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public final class ConversationDetail extends BaseMessage {

    private final FilterBaseData source;
    /**
     * Starts as an empty ArrayList, so getMessages returns a non-null list until setMessages
     * stores something else, which may be null.
     */
    private List<SequencedItem> messages = new ArrayList<>();
    private GroupType groupType;
    private long id;
    private int kind;
    private String title;
    private String subtitle;
    private int count;
    private long timestamp;
    private boolean starred;
    private boolean muted;
    private String avatar;
    private long createdAt;
    private long updatedAt;
    private boolean archived;
    private boolean allowBlacklist;

    public ConversationDetail(FilterBaseData source) {
        this.source = source;
    }

    public long getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * object's state.
     */
    public List<SequencedItem> getMessages() {
        return messages;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * through getMessages.
     */
    public void setMessages(List<SequencedItem> messages) {
        this.messages = messages;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    /**
     * Returns an empty string when no title was set or setTitle(null) was called, so callers need
     * no null check; the field itself stays null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the same null-to-empty rule as getTitle; getAvatar has no such fallback and can return
     * null.
     */
    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isAllowBlacklist() {
        return allowBlacklist;
    }

    public void setAllowBlacklist(boolean allowBlacklist) {
        this.allowBlacklist = allowBlacklist;
    }

}
