/*
 * A VIBREQ protocol request holding a PrivateChatRef, whose JSON payload
 * ReferMessagePayloadBuilder builds with a static call.
 */
package com.lanvevo.app.vibration;

import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatRef;
import com.lanvevo.core.net.protocol.chat.request.payload.ReferMessagePayloadBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * VIBREQ request sending a private chat vibration.
 */
@ComponentTag(value = "VIBREQ")
public final class VibrationRequestAltTask extends ProtocolRequest {

    /**
     * Set once by the constructor and not checked for null.
     */
    private final PrivateChatRef source;

    public VibrationRequestAltTask(PrivateChatRef source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Shares the VIBREQ tag with VibrationRequestTask; the two differ in reference type and
        // builder.
        return ReferMessagePayloadBuilder.buildReferMessagePayload(source);
    }
}
