/*
 * Drains RangeEvent items one per step. Each item becomes an InfoCenterRequest sent through a new
 * PrimaryTextSender with its stored version plus one, e.g. stored 2, sent 3. Removal from the head
 * keeps list order and empties the list the task was given.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.PrimaryTextSender;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.InfoCenterRequest;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.List;

public final class FriendSyncTask extends QueueTask {

    private final List<VersionedValue<RangeEvent>> items;

    public FriendSyncTask(int delay, List<VersionedValue<RangeEvent>> items) {
        super(delay);
        this.items = items;
    }

    @Override
    protected boolean hasPending() {
        return !items.isEmpty();
    }

    @Override
    public void processNext() {
        if (!items.isEmpty()) {
            VersionedValue<RangeEvent> value = items.remove(0);
            InfoCenterRequest request = new InfoCenterRequest(value.getValue());
            new PrimaryTextSender().send(request, value.getVersion() + 1);
        }
    }
}
