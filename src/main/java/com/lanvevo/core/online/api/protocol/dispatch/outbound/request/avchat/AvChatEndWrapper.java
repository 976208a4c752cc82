/*
 * A request tagged "AVCHATNEND" that holds a BaseChatEvent and produces its JSON payload by
 * passing that event to ChatMessageParamsMapper.toParams.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat;

import com.lanvevo.core.protocol.im.client.mapper.message.params.ChatMessageParamsMapper;
import com.lanvevo.f.o.a.c.c.b.event.chat.BaseChatEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "AVCHATNEND")
public final class AvChatEndWrapper extends ProtocolRequest {

    private final BaseChatEvent event;

    public AvChatEndWrapper(BaseChatEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // Each call delegates anew to the mapper, because this class keeps no copy of an earlier
        // payload.
        return ChatMessageParamsMapper.toParams(event);
    }
}
