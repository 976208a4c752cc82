/*
 * Declares the abstract base for one chat entry in a sync result; every constructor value goes
 * straight to ChatMessageBase. Subclasses add their raw message list through getRawMessages. The
 * constructor is package-private, so only classes in this package can extend it.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.changes.ChatMessageBase;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.List;

public abstract class ChatEntry extends ChatMessageBase {
    ChatEntry(long id, Long parentId, Long forwardId, Long threadId, Integer count, boolean editable, boolean deletable, SortOrder sortOrder) {
        super(id, parentId, forwardId, threadId, count, editable, deletable, sortOrder);
    }

    public abstract List<? extends ExtendedChatMessage> getRawMessages();

    /** The forward id, which serves as the entry's read mark. */
    public Optional<Long> getFlagValue() {
        return getForwardId();
    }
}
