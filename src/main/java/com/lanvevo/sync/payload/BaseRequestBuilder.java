/*
 * Template for event-based requests: buildRequest supplies the shared envelope with the event id
 * under "msuid", and each subclass supplies only the body placed under "data".
 */
package com.lanvevo.sync.payload;

import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.alsara.lib.behind.client.bundle.ModelBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class BaseRequestBuilder extends ModelBase {

    public JsonObject buildRequest(ParentedEvent event) {
        return new ModelBuilder()
                .put("msuid", event.getId())
                .put("data",buildRequestBody(event)).getBundle();
    }

    /**
     * Called once per buildRequest call, and its result is put under "data" exactly as returned.
     */
    protected abstract JsonObject buildRequestBody(ParentedEvent event);

}
