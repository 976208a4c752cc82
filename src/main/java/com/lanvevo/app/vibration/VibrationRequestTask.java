/*
 * A VIBREQ protocol request holding a GroupChatRef, whose JSON payload comes from
 * MessagePayloadBuilder.buildSendPayload.
 */
package com.lanvevo.app.vibration;

import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatRef;
import com.lanvevo.core.net.protocol.chat.request.payload.MessagePayloadBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * VIBREQ request sending a group vibration.
 */
@ComponentTag(value = "VIBREQ")
public final class VibrationRequestTask extends ProtocolRequest {

    /**
     * Final and set in the constructor; a null reference is not caught here and reaches the
     * builder.
     */
    private final GroupChatRef source;

    public VibrationRequestTask(GroupChatRef source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return MessagePayloadBuilder.buildSendPayload(source);
    }
}
