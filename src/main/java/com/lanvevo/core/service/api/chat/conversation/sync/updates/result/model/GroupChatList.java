/*
 * Holds one private chat entry in a sync result. The constructor converts the raw messages with a
 * new PrivateMessageMapper and filters out hidden self-destruct notices. It then marks outgoing
 * messages as read using the forward id. The remaining getters give names to ChatMessageBase
 * values: the message id, the forward id, the thread id and the editable flag.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.message.convert.PrivateMessageMapper;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.List;

public final class GroupChatList extends ChatEntry {
    private final List<PrivateChatMessage> rawMessages;
    /**
     * Fully qualified to tell the converted message type apart from the imported raw
     * PrivateChatMessage.
     */
    private final ImmutableList<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage> messages;
    private final Optional<Boolean> hasMore;

    public GroupChatList(long id, Long parentId, Long forwardId, Long threadId, Integer count, boolean editable, boolean deletable, SortOrder sortOrder, List<PrivateChatMessage> rawMessages, Optional<Boolean> hasMore) {
        super(id, parentId, forwardId, threadId, count, editable, deletable, sortOrder);
        this.rawMessages = rawMessages;
        // The conversion reads the constructor argument directly, so it does not depend on the
        // order in which the fields are assigned.
        this.messages = this.filterMessages((new PrivateMessageMapper()).buildPrivateMessagesFromList(rawMessages));
        // An absent forward id becomes 0. For example, with forward id 10 an outgoing message with
        // chat sequence 9 becomes READ, while sequence 11 keeps its status.
        this.markOutgoingRead(this.messages, this.getForwardId().or(0L));
        this.hasMore = hasMore;
    }

    /** The entry's id, the peer of the private chat. */
    public long getChatId() {
        return getMessageId();
    }

    /** The read mark (the forward id), as the constructor uses it. */
    public Optional<Long> getSequenceNumber() {
        return getForwardId();
    }

    public Optional<Long> getDeliveryTime() {
        // Returns the thread id slot of the base class under a delivery-time name.
        return getThreadId();
    }

    /** Whether the entry carried "tp", the second flag the parser passes. */
    public boolean isReset() {
        return isEditable();
    }

    public Optional<Boolean> getHasMore() {
        return this.hasMore;
    }

    @Override
    public List<PrivateChatMessage> getRawMessages() {
        return this.rawMessages;
    }

    public List<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage> getMessages() {
        return this.messages;
    }

    // Drops self-destruct mode notices that the manager reports as hidden.
    private ImmutableList<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage> filterMessages(List<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage> converted) {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        // Messages that are kept are added in their converted order.
        for (com.alsara.corefeatures.model.chat.message2.PrivateChatMessage chatMsg : converted) {
            // isSystemMessage is inherited from the base class, because neither this class nor
            // ChatEntry declares it.
            if (this.isSystemMessage(chatMsg)) {
                SystemMessage systemMessage = (SystemMessage) chatMsg.getContent();
                // A notice is dropped only when it is an enabled or disabled self-destruct notice
                // and the singleton session manager has a session for its message key. Other
                // notices are kept.
                if ((SystemMessageType.SELF_DESTRUCT_MODE_ENABLED == systemMessage.getType() || SystemMessageType.SELF_DESTRUCT_MODE_DISABLED == systemMessage.getType()) && ChatSessionManager.getInstance().hasSession(chatMsg.getMessageKey())) {
                    continue;
                }
            }
            builder.add(chatMsg);
        }
        return builder.build();
    }

    // Outgoing messages at or below the read id are marked as read.
    private void markOutgoingRead(List<com.alsara.corefeatures.model.chat.message2.PrivateChatMessage> converted, long readId) {
        for (com.alsara.corefeatures.model.chat.message2.PrivateChatMessage privateMessage : converted) {
            if (MessageDirection.OUT == privateMessage.getDirection() && privateMessage.getChatSeq() <= readId) {
                privateMessage.setStatus(MessageStatus.READ);
            }
        }
    }
}
