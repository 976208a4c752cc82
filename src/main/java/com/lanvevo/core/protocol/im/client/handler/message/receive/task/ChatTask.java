/*
 * Abstract base that holds the conversation id and member set each concrete task gets at
 * construction; the set reference is stored and returned as given, so callers share it.
 */
package com.lanvevo.core.protocol.im.client.handler.message.receive.task;

import com.alsara.corefeatures.ranking.RankedEntry;

import java.util.Set;

abstract class ChatTask {
    private final long conversationId;
    private final Set<RankedEntry> members;

    ChatTask(long conversationId, Set<RankedEntry> members) {
        this.conversationId = conversationId;
        this.members = members;
    }

    public final long getConversationId() {
        return conversationId;
    }

    final Set<RankedEntry> getMembers() {
        return members;
    }
}
