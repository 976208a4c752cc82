/*
 * ContactBaseTask used as is: each MessageEvent becomes an MrcRequest sent by RecordSender, one
 * per step.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.List;

public final class ContactSyncTask extends ContactBaseTask {

    public ContactSyncTask(int delay, List<VersionedValue<MessageEvent>> events) {
        super(delay, events);
    }
}
