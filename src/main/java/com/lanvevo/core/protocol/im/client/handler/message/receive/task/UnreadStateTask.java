package com.lanvevo.core.protocol.im.client.handler.message.receive.task;

import com.lanvevo.chat.manager.ChatSessionManager2;
import com.alsara.corefeatures.ranking.RankedEntry;

import java.util.Set;

/**
 * Hands the conversation's entries to the secured session manager's recall step.
 */
public final class UnreadStateTask extends ChatTask {
    public UnreadStateTask(long conversationId, Set<RankedEntry> members) {
        super(conversationId, members);
    }

    /**
     * The entry set is passed as is, with no filtering of empty or duplicate entries.
     */
    public void execute() {
        final ChatSessionManager2 chatManager = ChatSessionManager2.getInstance();
        chatManager.onMessagesRecalled(getConversationId(), getMembers());
    }
}
