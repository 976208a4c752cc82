/*
 * An HM protocol request holding a SessionRef and building its payload with MsgIchRequest.
 */
package com.lanvevo.app.hm;

import com.alsara.corefeatures.remote.api.chat.model.record.SessionRef;
import com.lanvevo.sync.payload.MsgIchRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for one session's msich section.
 */
@ComponentTag(value = "HM")
public final class HmThirdTask extends ProtocolRequest {

    private final SessionRef source;

    public HmThirdTask(SessionRef source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // A static builder call, so unlike the sibling tasks no builder object is made; the stored
        // reference is passed unchecked.
        return MsgIchRequest.buildMsgRequest(source);
    }
}
