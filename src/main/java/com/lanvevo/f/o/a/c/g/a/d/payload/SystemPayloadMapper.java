/*
 * Encodes a SystemMessage as a one-field payload holding the value of its system message type
 * under "tp".
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SystemPayloadMapper {

    public static JsonObject systemPayload(SystemMessage systemMessage) {
        return new ModelBuilder()
                .put("tp", systemMessage.getType().getValue())
                .getBundle();
    }
}
