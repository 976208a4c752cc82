/*
 * Holds one chat conversation: its creation time, title, summary, owner direction, content info
 * and participants, all fixed at construction. Only the state and the last read time can change
 * afterwards, through their setters. Each concrete subclass reports its own chat type through
 * getType, and every constructor argument passes straight into this base.
 */
package com.alsara.corefeatures.conversation;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public abstract class Conversation {

    private final long createdTime;
    private final String title;
    private final String summary;
    private final MessageDirection owner;
    private final MessageContent info;
    private final ImmutableList<ContactEntry> participants;
    /**
     * Volatile, like lastReadTime, so a setter call on one thread is seen by getters on others; a
     * read followed by a set is still two separate steps, not one atomic update.
     */
    private volatile MessageStatus state;
    private volatile long lastReadTime;

    protected Conversation(long createdTime,
                           String title,
                           long lastReadTime,
                           MessageContent info,
                           MessageStatus state,
                           MessageDirection owner,
                           String summary,
                           List<ContactEntry> participants) {
        this.title = title;
        this.lastReadTime = lastReadTime;
        this.info = info;
        this.state = state;
        this.owner = owner;
        this.summary = summary;
        // The copy keeps the caller's list out of this object, so later changes to that list do
        // not show here; Guava's copyOf throws NullPointerException for a null list or a null
        // element.
        this.participants = ImmutableList.copyOf(participants);
        this.createdTime = createdTime;
    }

    public abstract ChatType getType();

    public final String getSummary() {
        return summary;
    }

    public final MessageContent getInfo() {
        return info;
    }

    public final long getLastReadTime() {
        return lastReadTime;
    }

    public final MessageDirection getOwner() {
        return owner;
    }

    public final ImmutableList<ContactEntry> getParticipants() {
        return participants;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final MessageStatus getState() {
        return state;
    }

    public final String getTitle() {
        return title;
    }

    public final void setLastReadTime(long lastReadTime) {
            this.lastReadTime = lastReadTime;
    }

    public final void setState(MessageStatus state) {
        this.state = state;
    }

}
