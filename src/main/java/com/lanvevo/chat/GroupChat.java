package com.lanvevo.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.conversation.ChatEntry;
import com.alsara.corefeatures.model.chat.conversation.ChatEntry.RankedPriority;
import com.alsara.corefeatures.model.chat.conversation.ChatMessage.MentionPriority;
import com.alsara.corefeatures.model.chat.conversation.ChatMessage.RankKey;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem.ItemType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GroupChat extends ChatEntry implements GroupRecord {

    private final GroupInfo group;
    private final MessageContent lastMessage;
    private final String title;
    private final MessageDirection direction;
    private final MessageStatus sendStatus;
    private final List<ContactEntry> members;
    private final ImmutableList<Details> media;
    private final long key;
    private final List<ContactEntry> admins;
    private final String summary;
    private final boolean muted;
    private final long mentionTime;
    private final long followTime;
    private final long lastReadTime;
    private final boolean starred;
    private final String extra;
    private final GroupType groupType;

    public String getExtra() {
        return extra;
    }

    @Override
    public String getContent() {
        return summary;
    }

    @Override
    public List<ContactEntry> getMembers() {
        return members;
    }

    @Override
    public long getCreatedAt() {
        return key;
    }

    @Override
    public GroupInfo getGroup() {
        return group;
    }

    @Override
    public Optional<MentionPriority> getPriority() {
        // Holds at most three entries, one per kind of notification that is newer than the last
        // read time.
        final Set<RankKey> notifications = collectNotifications();
        if (notifications.isEmpty()) {
            return Optional.absent();
        }
        // The highest RankKey according to its own ordering decides the priority; an empty set
        // yields absent.
        final RankKey peak = Collections.max(notifications);
        return Optional.of(peak.getPriority());
    }

    public Set<RankKey> collectNotifications() {
        final Set<RankKey> res = new HashSet<>();
        if (hasNewFollow()) {
            // Each entry carries the time of its own event, so RankKey ordering can use that time
            // as well as the priority.
            res.add(new RankedPriority(MentionPriority.NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED, followTime));
        }
        if (hasNewAtAll()) {
            res.add(new RankedPriority(MentionPriority.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED, sentAt));
        }
        if (hasNewMention()) {
            res.add(new RankedPriority(MentionPriority.NEW_BE_MENTIONED_MESSAGE_RECEIVED, mentionTime));
        }
        return res;
    }

    @Override
    public MessageContent getKind() {
        return lastMessage;
    }

    @Override
    public MessageContent.ContentType getDeliveryState() {
        // Reports UNKNOWN whenever no last message content is present, so isSilent and isRecalled
        // are both false in that case.
        return isRead() ? getKind().getContentType() : MessageContent.ContentType.UNKNOWN;
    }

    @Override
    public MessageDirection getDirection() {
        return direction;
    }

    @Override
    public long getSequence() {
        return fromId;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public MessageStatus getState() {
        // An outgoing message that is still SENDING is shown as FAILED once NetUtils reports that
        // its timestamp has timed out; the stored status is left unchanged.
        return (MessageDirection.OUT == direction && MessageStatus.SENDING == sendStatus && NetUtils.isTimedOut(getTimestamp())) ? MessageStatus.FAILED : sendStatus;
    }

    @Override
    public String getBody() {
        return title;
    }

    @Override
    public List<ContactEntry> getRecipients() {
        return admins;
    }

    @Override
    public ItemType getType() {
        return ItemType.GROUP_CHAT;
    }

    public boolean hasNewAtAll() {
        // The at-all notice is compared with sentAt, the entry's send time, since no separate
        // at-all timestamp is kept.
        return lastReadTime < sentAt;
    }

    @Override
    public boolean isRead() {
        // The content must be non-null and not a null-object for the entry to count as read.
        return getKind() != null && !getKind().isNull();
    }

    @Override
    public boolean isStarred() {
        // True only for the entry whose sequence equals the latest one in the shared
        // ChatHistoryStore; the starred field is not read here.
        return getSequence() == ChatHistoryStore.getInstance().getUserId();
    }

    @Override
    public boolean isSilent() {
        return MessageContent.ContentType.SYSTEM == getDeliveryState();
    }

    @Override
    public boolean isRecalled() {
        return MessageContent.ContentType.VIBRATION == getDeliveryState();
    }

    public boolean hasNewMention() {
        return lastReadTime < mentionTime;
    }

    public boolean hasNewFollow() {
        return lastReadTime < followTime;
    }

    @Override
    public boolean isForwarded() {
        return muted;
    }

    public GroupChat(long archiveTime, GroupInfo group, int count, long id, long time, String senderName, MessageContent lastMessage, String title, MessageDirection direction,
                     MessageStatus sendStatus, String summary, String text, List<ContactEntry> members,
                     boolean starred, ImmutableList<Details> media, List<ContactEntry> admins,
                     boolean muted, long mentionTime, long updatedAt, long followTime, long lastReadTime,
                     Long deletedAt, String extra) {
        super(id, count, text, time, senderName, updatedAt, deletedAt);
        this.group = group;
        this.lastMessage = lastMessage;
        this.title = title;
        this.direction = direction;
        this.sendStatus = sendStatus;
        this.members = members;
        this.media = media;
        this.key = archiveTime;
        this.admins = admins;
        this.summary = summary;
        this.muted = muted;
        this.mentionTime = mentionTime;
        this.followTime = followTime;
        this.lastReadTime = lastReadTime;
        this.starred = starred;
        this.extra = extra;
        // Reads the group at construction time, so a null group throws NullPointerException here.
        groupType = group.getGroupType();
    }
}
