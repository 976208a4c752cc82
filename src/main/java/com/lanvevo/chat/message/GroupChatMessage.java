/*
 * Group-chat message built on ExtendedChatMessage that adds a group id, group name, mute state,
 * member count, avatar and group type. getTime is overridden to return the group id, so the
 * inherited getConversationId and getMetadata, which both read getTime, yield the group. getLabel
 * always reports GROUP_CHAT, and getCode turns an empty or null group name into an absent
 * Optional.
 */
package com.lanvevo.chat.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class GroupChatMessage extends ExtendedChatMessage {
    private final long groupId;
    private final String groupName;
    private final boolean muted;
    private final int memberCount;
    private final String avatar;
    /**
     * The only non-final field here, yet only the constructor assigns it.
     */
    private GroupType groupType;

    public GroupChatMessage(QuoteInfo quote, String groupName, long chatId, long groupId, int messageType, String text, String media, long id,
                            long status, String room, int locLat, int locLon, String mime, String name,
                            List<Participant> participants, String junk, Optional<List<Mention>> mentions,
                            long updatedAt, int updatedBy, boolean isOnline, List<ContactEntry> leftMessageContents, List<ContactEntry> recallSummary , int recallRequestedBy,
                            AccountRecord accountRecord, boolean muted, String title,
                            ActionGrid actionGrid, ShareCard shareCard, int memberCount, AppInfo groupChatMessage, String extra,
                            String avatar, long lastUpdated, boolean isUrgent, int urgentTargetId ,GroupType groupType) {
        // The shared arguments go to the parent first; the group-specific values are stored only
        // after that call returns.
        super(quote, chatId, messageType, text, media, id, status, room, locLat, locLon, mime, name,
                participants, junk, mentions, updatedAt, updatedBy, isOnline, leftMessageContents, recallSummary,
                recallRequestedBy, accountRecord, title, actionGrid, shareCard, groupChatMessage, extra, 0, lastUpdated, isUrgent, urgentTargetId);
        this.groupId = groupId;
        this.groupName = groupName;
        this.muted = muted;
        this.memberCount = memberCount;
        this.avatar = avatar;
        this.groupType = groupType;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public long getTime() {
        // Example: a message in group 42 returns 42 here, whatever the quote's sender id is.
        return groupId;
    }

    /** The alternative text ("alt"), the summary of the message. */
    public String getSummary() {
        // Reads the same slot as the parent's getBody and getText.
        return getTitle();
    }

    /** The group type ("rmgtp"). */
    public GroupType getGroup() {
        // Returns the same field as getGroupType below.
        return groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public ChatType getLabel() {
        // A constant, independent of the constructor's arguments.
        return ChatType.GROUP_CHAT;
    }

    public Optional<String> getCode() {
        // Example: a group name of "" or null gives Optional.absent(), while "Team" gives
        // Optional.of("Team").
        return Optional.fromNullable(Strings.emptyToNull(this.groupName));
    }

    /**
     * May be null.
     */
    public GroupType getGroupType() {
        return groupType;
    }

    /**
     * Returns the flag exactly as passed to the constructor.
     */
    public boolean isMuted() {
        return muted;
    }
}
