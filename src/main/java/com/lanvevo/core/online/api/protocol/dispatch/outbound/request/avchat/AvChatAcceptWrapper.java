/*
 * A request tagged "AVCHATNACCEPT" that stores a FlaggedEvent and, when its payload is needed,
 * turns it into a JsonObject with PrivateMessageParamsMapper.toParams.
 */
package com.lanvevo.core.online.api.protocol.dispatch.outbound.request.avchat;

import com.lanvevo.core.protocol.im.client.mapper.message.params.PrivateMessageParamsMapper;
import com.lanvevo.f.o.a.c.c.b.event.chat.FlaggedEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "AVCHATNACCEPT")
public final class AvChatAcceptWrapper extends ProtocolRequest {

    private final FlaggedEvent event;

    public AvChatAcceptWrapper(FlaggedEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        // No result is stored in this class, so each call goes to the mapper again with the same
        // event.
        return PrivateMessageParamsMapper.toParams(event);
    }
}
