/*
 * A request tagged "AVCHATNREQ" that keeps a ChatMessageEvent and builds its JSON payload from it
 * with MediaMessageParamsMapper.toParams.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat;

import com.lanvevo.core.protocol.im.client.mapper.message.params.MediaMessageParamsMapper;
import com.lanvevo.f.o.a.c.c.b.event.chat.ChatMessageEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "AVCHATNREQ")
public final class AvChatRequestWrapper extends ProtocolRequest {

    private final ChatMessageEvent event;

    public AvChatRequestWrapper(ChatMessageEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // The payload is not stored here, so each call asks the mapper again for the event given
        // at construction.
        return MediaMessageParamsMapper.toParams(event);
    }
}
