package com.lanvevo.core.service.api.chat.conversation.sync.updates.result;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatEntry;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatGroupList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ConversationListing;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MemberGroup;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.SessionGroup;
import com.lanvevo.message.convert.GroupMessageMapper;
import com.lanvevo.message.convert.PrivateMessageMapper;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.changes.ChangeIndex;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;

import java.util.Iterator;
import java.util.List;

/**
 * Result of a conversation sync split into single sessions, member groups, chat snapshots, a
 * change index, unread listings and call summaries; any of the first five may be null and is
 * exposed as an Optional.
 */
public final class ConversationFilter {
    private final SessionGroup singleGroup;
    private final MemberGroup memberGroup;
    private final ChatGroupList groupList;
    private final ChangeIndex changeIndex;
    private final ConversationListing conversationListing;
    private final List<CallSummary> callSummaries;

    public ConversationFilter(SessionGroup singleGroup, MemberGroup memberGroup, ChatGroupList groupList, ChangeIndex changeIndex, ConversationListing conversationListing, List<CallSummary> callSummaries) {
        this.singleGroup = singleGroup;
        this.memberGroup = memberGroup;
        this.changeIndex = changeIndex;
        this.groupList = groupList;
        this.conversationListing = conversationListing;
        this.callSummaries = callSummaries;
    }

    public Optional<SessionGroup> getSingleGroup() {
        return Optional.fromNullable(this.singleGroup);
    }

    public ConversationScope getConversationType() {
        // Falls back to UNKNOWN when no session group was supplied.
        return this.getSingleGroup().isPresent() ? this.getSingleGroup().get().getType() : ConversationScope.UNKNOWN;
    }

    /**
     * Picks whichever of the two newest candidates has the higher sequence; on a tie the
     * session-group message wins because the comparison is strict.
     */
    public Optional<? extends ChatMessage> getLatestSession() {
        Optional latestMember = this.findLatestMemberMessage();
        Optional latestSingle = this.findLatestSingleMessage();
        // Member-group messages go through the private mapper and session-group messages through
        // the group mapper, matching the casts in each branch; absent only when neither side has a
        // candidate.
        return latestMember.isPresent() && latestSingle.isPresent() ? (((ExtendedChatMessage)latestMember.get()).getSequence() > ((ExtendedChatMessage)latestSingle.get()).getSequence() ? Optional.of((new PrivateMessageMapper()).fromRemoteMessage((PrivateChatMessage)latestMember.get())) : Optional.of(GroupMessageMapper.fromRemoteMessage((GroupChatMessage)latestSingle.get()))) : (latestMember.isPresent() ? Optional.of((new PrivateMessageMapper()).fromRemoteMessage((PrivateChatMessage)latestMember.get())) : (latestSingle.isPresent() ? Optional.of(GroupMessageMapper.fromRemoteMessage((GroupChatMessage)latestSingle.get())) : Optional.<ChatMessage>absent()));
    }

    public Optional<MemberGroup> getMemberGroup() {
        return Optional.fromNullable(this.memberGroup);
    }

    public final Optional<ChangeIndex> getChangeIndex() {
        return Optional.fromNullable(this.changeIndex);
    }

    public Optional<ConversationListing> getConversationListing() {
        return Optional.fromNullable(this.conversationListing);
    }

    public Optional<ChatGroupList> getGroupList() {
        return Optional.fromNullable(this.groupList);
    }

    /**
     * Returned as stored, so it may be null and is not copied.
     */
    public List<CallSummary> getCallSummaries() {
        return this.callSummaries;
    }

    /**
     * False when no change index was supplied, rather than an error.
     */
    public boolean isFilterVisible(ChatType chatType, long id) {
        Optional status = this.getChangeIndex();
        return status.isPresent() && ((ChangeIndex)status.get()).containsEntry(chatType, id);
    }

    public boolean hasSession(long id) {
        return this.getSingleGroup().isPresent() && this.getSingleGroup().get().hasSession(id);
    }

    public boolean hasSessionWithMessages(long id) {
        return this.getSingleGroup().isPresent() && this.getSingleGroup().get().hasSessionWithMessages(id);
    }

    public boolean hasMemberSession(long id) {
        return this.getMemberGroup().isPresent() && this.getMemberGroup().get().hasMember(id);
    }

    public boolean hasMemberSessionWithMessages(long id) {
        return this.getMemberGroup().isPresent() && this.getMemberGroup().get().hasMemberWithMessages(id);
    }

    /**
     * True only when both the session group and the member group are present and both cover
     * ALL_CONVERSATIONS.
     */
    public boolean coversAllConversations() {
        return this.sessionGroupCoversAll() && this.memberGroupCoversAll();
    }

    public boolean sessionGroupCoversAll() {
        Optional group = this.getSingleGroup();
        return group.isPresent() && ConversationScope.ALL_CONVERSATIONS == ((SessionGroup)group.get()).getType();
    }

    public boolean memberGroupCoversAll() {
        Optional group = this.getMemberGroup();
        return group.isPresent() && ConversationScope.ALL_CONVERSATIONS == ((MemberGroup)group.get()).getType();
    }

    public boolean hasUnread() {
        return this.hasSingleUnread() || this.hasMemberUnread();
    }

    private Optional<ExtendedChatMessage> findLatestSingleMessage() {
        Optional absent = Optional.absent();
        Optional group = this.getSingleGroup();
        return group.isPresent() ? this.findLatestMessageIn(((SessionGroup)group.get()).getSessions()) : absent;
    }

    // Newest last message among the entries that is newer than its entry's parent id.
    private Optional<ExtendedChatMessage> findLatestMessageIn(List<? extends ChatEntry> entries) {
        Optional latest = Optional.absent();
        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            ChatEntry entry = (ChatEntry)iterator.next();
            List messages = entry.getRawMessages();
            if (!messages.isEmpty()) {
                // Relies on each entry's messages being ordered so the last one is the newest.
                ExtendedChatMessage last = (ExtendedChatMessage)messages.get(messages.size() - 1);
                long sequence = last.getSequence();
                // Strict greater-than keeps the first entry seen when two share the same sequence.
                if (entry.getParentId().or(-1L) < sequence && (!latest.isPresent() || sequence > ((ExtendedChatMessage)latest.get()).getSequence())) {
                    latest = Optional.of(last);
                }
            }
        }

        return latest;
    }

    private Optional<ExtendedChatMessage> findLatestMemberMessage() {
        Optional absent = Optional.absent();
        Optional group = this.getMemberGroup();
        return group.isPresent() ? this.findLatestMessageIn(((MemberGroup)group.get()).getGroups()) : absent;
    }

    private boolean hasSingleUnread() {
        Optional group = this.getSingleGroup();
        return group.isPresent() && ((SessionGroup)group.get()).hasUnreadSession();
    }

    private boolean hasMemberUnread() {
        Optional group = this.getMemberGroup();
        return group.isPresent() && ((MemberGroup)group.get()).hasUnreadMember();
    }
}
