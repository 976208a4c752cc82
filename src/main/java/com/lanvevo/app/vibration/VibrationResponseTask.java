/*
 * Protocol request tagged VIBRES for a group chat target. The constructor keeps the target, and
 * buildPayload turns it into the request's JSON through ReferPayloadBuilder.
 */
package com.lanvevo.app.vibration;

import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatTarget;
import com.lanvevo.core.net.protocol.chat.request.payload.ReferPayloadBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * VIBRES reply to a group vibration.
 */
@ComponentTag(value = "VIBRES")
public final class VibrationResponseTask extends ProtocolRequest {

    private final GroupChatTarget source;

    public VibrationResponseTask(GroupChatTarget source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // The payload is rebuilt from the stored target on every call, and the target itself is
        // never reassigned.
        return ReferPayloadBuilder.buildReferPayload(source);
    }
}
