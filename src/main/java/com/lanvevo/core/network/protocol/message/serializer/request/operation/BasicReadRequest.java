/*
 * Builds a two-key request from a TargetEvent, with the event id under "msuid" and the target id
 * under "rid" and no chat type.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.operation;

import com.lanvevo.f.o.a.c.c.b.event.TargetEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class BasicReadRequest {

    public static JsonObject toRequest(TargetEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rid", event.getTargetId()).
                getBundle();
    }
}
