/*
 * A request tagged "AVCHATNREJECT" whose payload comes from a stored SequenceEvent, converted to a
 * JsonObject by ReadReceiptParamsMapper.toParams.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat;

import com.lanvevo.core.protocol.im.client.mapper.message.params.ReadReceiptParamsMapper;
import com.lanvevo.f.o.a.c.c.b.event.chat.SequenceEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "AVCHATNREJECT")
public final class AvChatRejectWrapper extends ProtocolRequest {

    private final SequenceEvent event;

    public AvChatRejectWrapper(SequenceEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // Nothing is cached, so repeated calls map the same final event again, each time through
        // the mapper.
        return ReadReceiptParamsMapper.toParams(event);
    }
}
