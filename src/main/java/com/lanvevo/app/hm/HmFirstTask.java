/*
 * An HM protocol request holding a GroupSnapshot, whose payload SyncPayloadBuilder builds from it
 * when buildPayload is called.
 */
package com.lanvevo.app.hm;

import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.sync.payload.SyncPayloadBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM sync request for a room snapshot, built by SyncPayloadBuilder.
 */
@ComponentTag(value = "HM")
public final class HmFirstTask extends ProtocolRequest {

    private final GroupSnapshot source;

    public HmFirstTask(GroupSnapshot source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Each call makes its own builder, so no builder state is kept between payloads.
        return new SyncPayloadBuilder().buildSyncRequest(source);
    }
}
