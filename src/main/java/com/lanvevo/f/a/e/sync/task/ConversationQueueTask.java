/*
 * Drains GroupMemberEvent items one per step, wrapping each in a ChannelListRequest and sending it
 * through the sender a subclass supplies. hasPending and processNext are final, so subclasses
 * choose only the sender.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseTextSender;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.ChannelListRequest;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

import java.util.List;

public abstract class ConversationQueueTask extends QueueTask {

    private final List<VersionedValue<GroupMemberEvent>> items;

    ConversationQueueTask(int delay, List<VersionedValue<GroupMemberEvent>> items) {
        super(delay);
        this.items = items;
    }

    @Override
    protected final boolean hasPending() {
        return !items.isEmpty();
    }

    @Override
    protected final void processNext() {
        if (!items.isEmpty()) {
            // Taking from the head sends items in list order and shrinks the list the caller
            // passed in, which therefore must be mutable.
            VersionedValue<GroupMemberEvent> value = items.remove(0);
            ChannelListRequest request = new ChannelListRequest(value.getValue());
            // Each item asks createProcessor for a sender and is sent one version past its stored
            // one, e.g. 9 becomes 10.
            createProcessor().send(request, value.getVersion() + 1);
        }
    }

    abstract BaseTextSender createProcessor();
}
