/*
 * Base for the private-chat load tasks. Subclasses implement loadContacts, fetch through the
 * MessageCache singleton and wrap the list together with a timestamp in a MessageBatch for
 * dispatch.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.app.MessageBatch;
import com.lanvevo.chat.cache.MessageCache;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

import java.util.List;

abstract class ContactListTask extends BaseTask {
    ContactListTask(long targetId, long timestamp, int chatType) {
        super(targetId, timestamp, chatType);
    }

    abstract List<PrivateChatMessage> loadContacts();

    final MessageCache getContactApi() {
        return MessageCache.getInstance();
    }

    final MessageBatch newResult(List<PrivateChatMessage> items, long timestamp) {
        return new MessageBatch(items, timestamp);
    }
}
