/*
 * Builds a request from a MessageEvent with the message id, content under "uuid", sequence under
 * "mscs", chat type value, target id under "referid" and event version under "tuid". Every key is
 * written on every call.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ForwardRequest {

    public static JsonObject toRequest(MessageEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("uuid", event.getContent()).
                put("mscs", event.getSequence()).
                put("rmtp", event.getChatType().getValue()).
                put("referid", event.getTargetId()).
                put("tuid", event.getVersion()).
                getBundle();
    }
}
