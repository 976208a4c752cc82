/*
 * A group conversation that adds a group code, group name, admin list and announcement to the base
 * record, and always reports GROUP_CHAT as its type. The group name is the only field here that
 * can change after construction; the other fields stay as built.
 */
package com.alsara.corefeatures.conversation;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class GroupConversation extends Conversation {

    private final long groupCode;
    // not immutable
    private String groupName;
    private final ImmutableList<ContactEntry> admins;
    private final String announcement;

    public GroupConversation(long createdTime, String title, long lastReadTime, MessageContent info, MessageStatus state, MessageDirection owner, String summary, long groupCode, String groupName, List<ContactEntry> admins, List<ContactEntry> participants, String announcement) {
        super(createdTime, title, lastReadTime, info, state, owner, summary, participants);
        this.groupCode = groupCode;
        this.groupName = groupName;
        // Copied like the participants, so a null list or a null admin throws NullPointerException
        // here.
        this.admins = ImmutableList.copyOf(admins);
        this.announcement = announcement;
    }

    @Override
    public ChatType getType() {
        return ChatType.GROUP_CHAT;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getGroupCode() {
        return groupCode;
    }

    public ImmutableList<ContactEntry> getAdmins() {
        return admins;
    }

    public String getAnnouncement() {
        return announcement;
    }

    /**
     * Changes only the group name; getTitle on the base keeps its own value. Unlike the base's
     * volatile fields, this is a plain write, so other threads are only sure to see it after some
     * synchronization.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
