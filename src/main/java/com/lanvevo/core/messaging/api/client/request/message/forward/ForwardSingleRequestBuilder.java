package com.lanvevo.core.messaging.api.client.request.message.forward;

import com.lanvevo.f.o.a.c.c.b.event.ForwardInfo;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Forward request with sender, target, referenced uuid and record id, and no "rmtp" field.
 */
public final class ForwardSingleRequestBuilder {

    public static JsonObject build(ForwardInfo event) {
        return new ModelBuilder().put("msuid", event.getSenderId())
                .put("mstuid", event.getTargetId())
                .put("referuuid", event.getReferUuid())
                .put("rid", event.getRecordId())
                .getBundle();
    }

}
