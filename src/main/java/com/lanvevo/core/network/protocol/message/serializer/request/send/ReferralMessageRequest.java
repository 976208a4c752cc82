package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.lanvevo.f.o.a.c.c.b.event.ChatTypeEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferralMessageRequest {

    /**
     * The event room id is sent under "msrid"; the chat type comes from the event rather than
     * being fixed.
     */
    public static JsonObject toRequest(ChatTypeEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", event.getChatType().getValue()).
                put("msrid", event.getRoomId()).
                getBundle();
    }
}
