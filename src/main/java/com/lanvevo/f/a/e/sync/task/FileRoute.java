/*
 * Final task type that passes its delay and versioned message events unchanged to ContactBaseTask.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.List;

public final class FileRoute extends ContactBaseTask {
    public FileRoute(int delay, List<VersionedValue<MessageEvent>> events) {
        super(delay, events);
    }
}
