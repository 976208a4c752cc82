/*
 * Turns a ResultTargetEvent into a flat JSON request holding the message id, chat type value,
 * target id and result value, with the parent id under "mscs" added through putLongIfPresent so it
 * can be left out.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.operation;

import com.lanvevo.f.o.a.c.c.b.event.target.ResultTargetEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class BasicMessageRequest {

    public static JsonObject toRequest(ResultTargetEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", event.getChatType().getValue()).
                put("referid", event.getTargetId()).
                put("tp", event.getResult().getValue()).
                putLongIfPresent("mscs", event.getParentId()).
                getBundle();
    }
}
