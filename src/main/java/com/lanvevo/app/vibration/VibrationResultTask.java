/*
 * Protocol request tagged VIBRES for a private chat target. It carries the same tag as the group
 * form but builds its JSON through ForwardPayloadBuilder, from the target the constructor keeps.
 */
package com.lanvevo.app.vibration;

import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatTarget;
import com.lanvevo.core.net.protocol.chat.request.payload.ForwardPayloadBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * VIBRES reply to a private chat vibration.
 */
@ComponentTag(value = "VIBRES")
public final class VibrationResultTask extends ProtocolRequest {

    private final PrivateChatTarget source;

    public VibrationResultTask(PrivateChatTarget source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Nothing is cached here: each call builds a fresh payload from the stored target.
        return ForwardPayloadBuilder.buildForwardPayload(source);
    }
}
