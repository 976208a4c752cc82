/*
 * Holds one group chat entry in a sync result. The constructor converts the raw group messages
 * into sessions, passing the forward id to the mapper as the read mark, and keeps only the
 * sessions that are not hidden self-destruct notices. Most getters are aliases: two pairs return
 * the same two lists, and the rest rename ChatMessageBase values. This class has no separate
 * marking step; any read status comes from the mapper.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.message.convert.GroupMessageMapper;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.List;

public final class MessageList extends ChatEntry {
    private final List<GroupChatMessage> messages;
    private final ImmutableList<GroupChatSession> visibleMessages;

    public MessageList(long id, Long parentId, Long forwardId, Long threadId, Integer count, boolean editable, boolean deletable, SortOrder sortOrder, List<GroupChatMessage> messages) {
        super(id, parentId, forwardId, threadId, count, editable, deletable, sortOrder);
        this.messages = messages;
        // An absent forward id is passed to the mapper as 0.
        this.visibleMessages = this.filterMessages(GroupMessageMapper.fromRemoteMessages(messages, this.getForwardId().or(0L)));
    }

    @Override
    public List<GroupChatMessage> getRawMessages() {
        return this.messages;
    }

    public List<GroupChatSession> getVisibleMessages() {
        return this.visibleMessages;
    }

    // Drops self-destruct mode notices that the manager reports as hidden.
    private ImmutableList<GroupChatSession> filterMessages(List<GroupChatSession> sessions) {
        ImmutableList.Builder builder = new ImmutableList.Builder();

        for (GroupChatSession groupChatSession : sessions) {
            if (this.isSystemMessage(groupChatSession)) {
                SystemMessage systemMessage = (SystemMessage) groupChatSession.getContent();
                // Unlike the private and secret variants, this lookup needs both the group chat id
                // and the unique id. A notice is dropped only when the manager reports that pair.
                if ((SystemMessageType.SELF_DESTRUCT_MODE_ENABLED == systemMessage.getType() || SystemMessageType.SELF_DESTRUCT_MODE_DISABLED == systemMessage.getType()) && GroupChatManager.getInstance().hasMessageKey(groupChatSession.getGroupChatId(), groupChatSession.getUniqueId())) {
                    continue;
                }
            }

            builder.add(groupChatSession);
        }

        return builder.build();
    }

    /**
     * Returns the same list as getRawMessages.
     */
    public List<GroupChatMessage> getMessages() {
        return this.messages;
    }

    public List<GroupChatSession> getSessions() {
        // Returns the same filtered list as getVisibleMessages.
        return this.visibleMessages;
    }

    public SortOrder getSortOrder() {
        return getStatus();
    }

    /** The forward id, the read mark the messages are converted against. */
    public Optional<Long> getMarks() {
        return getForwardId();
    }

    public Optional<Long> getExtra() {
        // Returns the parent id slot of the base class.
        return getParentId();
    }

    public Optional<Long> getReceipt() {
        // Returns the thread id slot of the base class.
        return getThreadId();
    }

    public boolean isRead() {
        // Returns the editable flag of the base class. SessionGroup.hasUnreadSession also tests
        // this flag.
        return isEditable();
    }

    public boolean isMuted() {
        // Returns the deletable flag of the base class.
        return isDeletable();
    }

    /** The chat's draft text; no parser fills it yet, so it stays absent. */
    private String draft;

    public Optional<String> getDraft() {
        // A null draft comes back as absent, not as null.
        return Optional.fromNullable(draft);
    }
}
