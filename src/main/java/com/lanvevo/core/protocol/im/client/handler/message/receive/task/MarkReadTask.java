/*
 * Task whose execute passes its conversation id and member set unchanged to
 * ChatSessionManager.syncSessionEntries and does nothing else.
 */
package com.lanvevo.core.protocol.im.client.handler.message.receive.task;

import com.lanvevo.chat.manager.ChatSessionManager;
import com.alsara.corefeatures.ranking.RankedEntry;

import java.util.Set;

public final class MarkReadTask extends ChatTask {

    public MarkReadTask(long conversationId, Set<RankedEntry> members) {
        super(conversationId, members);
    }

    public void execute() {
        ChatSessionManager.getInstance().syncSessionEntries(getConversationId(), getMembers());
    }
}
