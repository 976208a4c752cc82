/*
 * Handles an inbound "RMSL" push by decoding its JSON payload into a GroupSnapshot with
 * ItemListDecoder and passing that snapshot to a newly built PresenceUpdater.
 */
package com.lanvevo.core.online.api.protocol.dispatch.inbound.sync;

import com.lanvevo.protocol.decode.ItemListDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.core.protocol.im.client.handler.presence.PresenceUpdater;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "RMSL")
public final class RoomMessageSyncHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject payload) {
        GroupSnapshot snapshot = ItemListDecoder.decodeItemList(payload);
        // A new PresenceUpdater is created for each payload and is not kept once the call returns.
        new PresenceUpdater().update(snapshot);
    }
}
