/*
 * Wraps a ParentEvent as a protocol request whose JSON payload comes from
 * SimpleMessageParamsMapper.toParams.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.room;

import com.lanvevo.f.o.a.c.c.b.event.chat.ParentEvent;
import com.lanvevo.core.protocol.im.client.mapper.message.params.SimpleMessageParamsMapper;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "RAVL")
public final class RoomAudioVideoListRequest extends ProtocolRequest {

    private final ParentEvent source;


    public RoomAudioVideoListRequest(final ParentEvent source) {
        this.source = source;
    }


    @Override
    protected JsonObject buildPayload() {
        // A new mapper is created per call instead of being held in a field, so it holds no state
        // between payloads and the request keeps only the event.
        final SimpleMessageParamsMapper mapper = new SimpleMessageParamsMapper();
        return mapper.toParams(this.source);
    }


}
