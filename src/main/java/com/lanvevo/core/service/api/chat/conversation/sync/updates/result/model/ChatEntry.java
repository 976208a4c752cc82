package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.changes.ChatMessageBase;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.List;

/**
 * Common base for per-conversation entries; subclasses supply the remote messages the entry was
 * built from.
 */
public abstract class ChatEntry extends ChatMessageBase {
    ChatEntry(long id, Long firstId, Long secondId, Long thirdId, Integer count, boolean firstFlag, boolean secondFlag, SortOrder sortOrder) {
        super(id, firstId, secondId, thirdId, count, firstFlag, secondFlag, sortOrder);
    }

    public abstract List<? extends ExtendedChatMessage> getRawMessages();

    /** The forward id, which serves as the entry's read mark. */
    public Optional<Long> getFlagValue() {
        return getForwardId();
    }
}
