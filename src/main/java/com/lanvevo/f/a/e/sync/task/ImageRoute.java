/*
 * Final task type that hands its delay and list of versioned message events straight to
 * ContactBaseTask.
 */
package com.lanvevo.f.a.e.sync.task;

import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.List;

public final class ImageRoute extends ContactBaseTask {
    public ImageRoute(int delay, List<VersionedValue<MessageEvent>> events) {
        super(delay, events);
    }
}
