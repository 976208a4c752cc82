package com.lanvevo.core.messaging.api.client.request.message.forward;

import com.lanvevo.f.o.a.c.c.b.event.ForwardPrivateInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Private forward carries the public key and a uuid, and "rmtp" is fixed to PRIVATE_CHAT.
 */
public final class ForwardPrivateRequestBuilder {

    public static JsonObject build(ForwardPrivateInfo event) {
        return new ModelBuilder().put("msuid", event.getSenderId())
                .put("mstuid", event.getTargetId())
                .put("pbk", event.getPublicKey())
                .put("uuid", event.getUuid())
                .put("rmtp", ChatType.PRIVATE_CHAT.getValue())
                .getBundle();
    }

}
