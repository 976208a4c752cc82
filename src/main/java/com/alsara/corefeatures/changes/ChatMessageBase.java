/*
 * Base for chat message records holding a message id, optional parent, forward and thread ids, a
 * position index, edit and delete flags and a sort order. The getters normalise the nullable Long
 * and Integer fields: ids count only when strictly positive and the index only when zero or more,
 * so a null or non-positive value reads as absent.
 */
package com.alsara.corefeatures.changes;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

public abstract class ChatMessageBase {

    private final long messageId;
    private final Long parentId;
    private final Long forwardId;
    private final Long threadId;
    private final Integer index;
    private final boolean editable;
    private final boolean deletable;
    private final SortOrder status;

    protected ChatMessageBase(long messageId, Long parentId, Long forwardId, Long threadId,
            Integer index, boolean editable, boolean deletable, SortOrder status) {
        this.messageId = messageId;
        this.parentId = parentId;
        this.forwardId = forwardId;
        this.threadId = threadId;
        this.index = index;
        this.editable = editable;
        this.deletable = deletable;
        this.status = status;
    }

    /**
     * For example, a threadId of 0, -1 or null gives absent, while 42 gives Optional.of(42).
     * parentId and forwardId follow the same rule.
     */
    public final Optional<Long> getThreadId() {
        return isPositive(threadId) ? Optional.of(threadId) : Optional.<Long>absent();
    }

    public final SortOrder getStatus() {
        return status;
    }

    public final Optional<Long> getParentId() {
        return isPositive(parentId) ? Optional.of(parentId) : Optional.<Long>absent();
    }

    public final Optional<Long> getForwardId() {
        return isPositive(forwardId) ? Optional.of(forwardId) : Optional.<Long>absent();
    }

    public final long getMessageId() {
        return messageId;
    }

    /**
     * Zero is a valid index here, unlike the ids, so 0 gives Optional.of(0), while -1 or null
     * gives absent.
     */
    public final Optional<Integer> getIndex() {
        return null != index && 0 <= index ? Optional.of(index) : Optional.<Integer>absent();
    }

    public final boolean isDeletable() {
        return deletable;
    }

    public final boolean isEditable() {
        return editable;
    }

    /**
     * A message with null content is not a system message; only content whose type is SYSTEM
     * counts.
     */
    protected final boolean isSystemMessage(ChatMessage entity) {
        return null != entity.getContent() && ContentType.SYSTEM == entity.getContent().getContentType();
    }

    private boolean isPositive(Long objectId) {
        return null != objectId && 0 < objectId;
    }
}
