package com.lanvevo.core.messaging.api.client.request.message.forward;

import com.lanvevo.f.o.a.c.c.b.event.ForwardSecuredInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Like the private forward, but sends "rid" from the record id in place of "uuid"; "rmtp" is still
 * PRIVATE_CHAT.
 */
public final class ForwardSecuredRequestBuilder {

    public static JsonObject build(ForwardSecuredInfo event) {
        return new ModelBuilder().put("msuid", event.getSenderId())
                .put("mstuid", event.getTargetId())
                .put("pbk", event.getPublicKey())
                .put("rid", event.getRecordId())
                .put("rmtp", ChatType.PRIVATE_CHAT.getValue())
                .getBundle();
    }
}
