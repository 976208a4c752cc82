/*
 * Drains GroupNoticeEvent items one per step, wrapping each in a RoomFeatureWrapper and sending it
 * through the sender a subclass supplies. Unlike ConversationQueueTask, hasPending and processNext
 * are not final, so a subclass could override them.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseFileSender;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;

import java.util.List;

public abstract class GroupQueueTask extends QueueTask {

    private final List<VersionedValue<GroupNoticeEvent>> items;

    GroupQueueTask(int delay, List<VersionedValue<GroupNoticeEvent>> items) {
        super(delay);
        this.items = items;
    }

    @Override
    protected boolean hasPending() {
        return !items.isEmpty();
    }

    @Override
    protected void processNext() {
        if (!items.isEmpty()) {
            // Head removal keeps list order and consumes the list the task was built with, so that
            // list must be mutable.
            VersionedValue<GroupNoticeEvent> value = items.remove(0);
            RoomFeatureWrapper request = new RoomFeatureWrapper(value.getValue());
            // A sender is created per item, and the stored version plus one is sent: version 0
            // goes out as 1.
            createProcessor().send(request, value.getVersion() + 1);
        }
    }

    abstract BaseFileSender createProcessor();
}
