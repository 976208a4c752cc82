/*
 * Loads private-chat messages matching a keyword for the target through MessageCache, then sends
 * the resulting MessageBatch to ChatEventRegistry.dispatchRemove on the thread that calls run.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.app.MessageBatch;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

import java.util.List;

public final class ContactSearchTask extends ContactListTask {
    private final String keyword;

    public ContactSearchTask(long targetId, long timestamp, int chatType, String keyword) {
        super(targetId, timestamp, chatType);
        this.keyword = keyword;
    }

    @Override
    final List<PrivateChatMessage> loadContacts() {
        // The arguments go to getMessagesPage in the order target id, keyword, chat type,
        // timestamp.
        return this.getContactApi().getMessagesPage(getTargetId(), keyword, this.getChatType(), getTimestamp());
    }

    @Override
    public void run() {
        // The batch carries the same timestamp that bounded the query.
        MessageBatch event = this.newResult(this.loadContacts(), getTimestamp());
        ChatEventRegistry.getInstance().dispatchRemove(event);
    }
}
