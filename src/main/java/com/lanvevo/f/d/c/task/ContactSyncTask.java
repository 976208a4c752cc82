/*
 * Loads the call-record rows for the target and a user from MessageCache and maps them to private
 * chat messages. It applies session data using the task timestamp, then sends the batch through
 * ChatEventRegistry.dispatch, where the search and group list tasks use dispatchRemove.
 */
package com.lanvevo.f.d.c.task;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.MessageBatch;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.message.convert.PrivateMessageMapper;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

import java.util.List;

public final class ContactSyncTask extends ContactListTask {
    private final long userId;

    public ContactSyncTask(long targetId, long timestamp, int chatType, long userId) {
        super(targetId, timestamp, chatType);
        this.userId = userId;
    }

    @Override
    final List<PrivateChatMessage> loadContacts() {
        // Passes target id, user id, timestamp and chat type, in that order, to listMessages.
        ImmutableList<CallRecordWithId> contacts = this.getContactApi().listMessages(getTargetId(), userId, getTimestamp(), getChatType());
        List<PrivateChatMessage> items = new PrivateMessageMapper().buildPrivateMessages(getTargetId(), contacts);
        // The same list object is returned after this call, so anything applySessionToList sets
        // must be on the list or on its elements.
        ChatMessageHelper.applySessionToList(items, getTimestamp());

        return items;
    }

    @Override
    public void run() {
        // Uses dispatch, not dispatchRemove, for the loaded batch.
        final MessageBatch event = this.newResult(this.loadContacts(), getTimestamp());
        ChatEventRegistry.getInstance().dispatch(event);
    }
}
