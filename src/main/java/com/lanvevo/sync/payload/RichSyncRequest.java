/*
 * Builds a request with a single "srich" section derived from a target event, plus the event id
 * under "msuid".
 */
package com.lanvevo.sync.payload;

import com.lanvevo.f.o.a.c.c.b.event.TargetEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final public class RichSyncRequest {
    public static JsonObject buildSmallRichRequest(TargetEvent event) {
        // A target id of zero or below gives an empty srich object. For example 0 gives {} and 15
        // gives "cs" 15, which matches the positive guard in FullSyncRequest.addSrich.
        JsonObject richBundle = 0 < event.getTargetId() ? new ModelBuilder().put("cs", event.getTargetId()).getBundle() : new ModelBuilder().getBundle();
        JsonObject srichBundle = new ModelBuilder().put("srich", richBundle).getBundle();
        return new ModelBuilder()
                .put("data", srichBundle)
                .put("msuid", event.getId())
                .getBundle();
    }

}
