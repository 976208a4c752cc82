/*
 * Drains MessageEvent items one per step, wrapping each in an MrcRequest and sending it through a
 * new RecordSender. processNext is final, so subclasses can change only the delay and the list,
 * not how items are sent.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.RecordSender;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.MrcRequest;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.List;

public abstract class ContactBaseTask extends QueueTask {

    private final List<VersionedValue<MessageEvent>> items;

    ContactBaseTask(int delay, List<VersionedValue<MessageEvent>> items) {
        super(delay);
        this.items = items;
    }

    @Override
    protected boolean hasPending() {
        return !items.isEmpty();
    }

    @Override
    final public void processNext() {
        // QueueTask.run calls this before checking hasPending, so an empty list on the first run
        // lands here and sends nothing.
        if (!items.isEmpty()) {
            VersionedValue<MessageEvent> value = items.remove(0);
            MrcRequest request = new MrcRequest(value.getValue());
            // The version sent is one past the stored one: an item stored at version 4 is sent
            // with 5.
            new RecordSender().send(request, value.getVersion() + 1);
        }
    }
}
