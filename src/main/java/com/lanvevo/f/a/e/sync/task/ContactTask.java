/*
 * GroupQueueTask variant that sends each RoomFeatureWrapper request through a PrimaryFileSender. A
 * new sender is made per item because the base asks createProcessor on every step.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseFileSender;
import com.lanvevo.feature.manager.chat2.sender.PrimaryFileSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;

import java.util.List;

public final class ContactTask extends GroupQueueTask {

    public ContactTask(int delay, List<VersionedValue<GroupNoticeEvent>> events) {
        super(delay, events);
    }

    PrimaryFileSender newProcessor() {
        return new PrimaryFileSender();
    }

    @Override
    BaseFileSender createProcessor() {
        return newProcessor();
    }
}
