/*
 * Builds a request from a RangeEvent. The event id is written under both "msuid" and "mstuid", the
 * end time under "mscs" and the start time under "referid", alongside the chat type value.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferralCipherRequest {

    public static JsonObject toRequest(RangeEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("mstuid", event.getId()).
                put("mscs", event.getEndTime()).
                put("rmtp", event.getChatType().getValue()).
                put("referid", event.getStartTime()).
                getBundle();
    }
}
