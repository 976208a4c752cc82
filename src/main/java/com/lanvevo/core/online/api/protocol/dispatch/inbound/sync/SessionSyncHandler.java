/*
 * Handles an inbound "SS" push by decoding its JSON payload with StateDecoder into a StateSnapshot
 * and handing that snapshot to a newly built PresenceEventHandler.
 */
package com.lanvevo.core.online.api.protocol.dispatch.inbound.sync;

import com.lanvevo.core.online.api.protocol.decode.states.StateDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.core.protocol.im.client.handler.presence.PresenceEventHandler;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "SS")
public final class SessionSyncHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject payload) {
        StateSnapshot stateSnapshot = StateDecoder.decode(payload);
        // The handler is created per payload and dropped afterwards, and the snapshot is passed on
        // without any check here.
        new PresenceEventHandler().handle(stateSnapshot);
    }
}
