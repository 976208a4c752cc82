/*
 * Task whose execute forwards its conversation id and member set to
 * SecuredChatSessionManager.onMessagesRecalled, in the same way MarkReadTask forwards them to
 * ChatSessionManager.
 */
package com.lanvevo.core.protocol.im.client.handler.message.receive.task;

import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.alsara.corefeatures.ranking.RankedEntry;

import java.util.Set;

public final class UnreadStateTask extends ChatTask {
    public UnreadStateTask(long conversationId, Set<RankedEntry> members) {
        super(conversationId, members);
    }

    public void execute() {
        final SecuredChatSessionManager chatManager = SecuredChatSessionManager.getInstance();
        chatManager.onMessagesRecalled(getConversationId(), getMembers());
    }
}
