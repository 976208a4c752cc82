/*
 * Manages stored conversation entries and records through two stores that the subclass supplies.
 * Entries are added, given a read time and removed by id in the conversation store, and records
 * are removed from a separate removable store. findLatestReceived scans every stored entry, using
 * isSentReceived as its filter: the message must be inbound and marked as received by the server.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.chatlist.model.entry.AttachmentEntry;
import com.alsara.corefeatures.conversation.Conversation;
import com.alsara.corefeatures.conversation.PrivateConversation;
import com.alsara.corefeatures.cache.sync.Removable;
import com.alsara.corefeatures.cache.sync.Storage;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.Iterator;

public abstract class ConversationBase extends ClockBase {
    public abstract void updateMessageState(ChatType chatType, long j);

    public final void updateReadTime(long j, long j2) {
        getConversationStore().update(j, j2);
    }

    public final void saveConversation(AttachmentEntry attachmentEntry) {
        getConversationStore().add(attachmentEntry);
    }

    // 返回已送达的入站消息中时间值最大的一条
    protected final Optional<PrivateConversation> findLatestReceived() {
        // The scan starts from absent, so if no entry qualifies the method returns absent.
        Optional<PrivateConversation> absent = Optional.absent();
        Iterator<AttachmentEntry> it = getConversationStore().getAll().iterator();
        while (true) {
            Optional<PrivateConversation> optional = absent;
            if (!it.hasNext()) {
                return optional;
            }
            Optional<PrivateConversation> message = it.next().getMessage();
            // A candidate replaces the current best only if it is present, passes isSentReceived
            // and has a strictly greater last-read time. On a tie the earlier entry is kept: for
            // times 5, 9, 9 the first 9 wins.
            if (!message.isPresent() || !isSentReceived(message.get()) || (optional.isPresent() && optional.get().getLastReadTime() >= message.get().getLastReadTime())) {
                message = optional;
            }
            absent = message;
        }
    }

    protected final boolean isSentReceived(Conversation conversation) {
        return ChatMessage.MessageDirection.IN == conversation.getOwner() && ChatMessage.MessageStatus.SERVER_RECEIVED == conversation.getState();
    }

    protected final void deleteRecord(long j) {
        getRecordStore().remove(j);
    }

    protected final void deleteConversation(long j) {
        getConversationStore().remove(j);
    }

    protected abstract Removable getRecordStore();

    protected abstract Storage getConversationStore();
}
