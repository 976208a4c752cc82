/*
 * GroupQueueTask variant whose RoomFeatureWrapper requests are sent through a SecondaryFileSender.
 * The base calls createProcessor once per item, so every item gets a fresh sender.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.feature.manager.chat2.sender.BaseFileSender;
import com.lanvevo.feature.manager.chat2.sender.SecondaryFileSender;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;

import java.util.List;

public final class ContactRemoveTask extends GroupQueueTask {

    public ContactRemoveTask(int delay, List<VersionedValue<GroupNoticeEvent>> events) {
        super(delay, events);
    }

    SecondaryFileSender newProcessor() {
        return new SecondaryFileSender();
    }

    @Override
    BaseFileSender createProcessor() {
        return newProcessor();
    }
}
