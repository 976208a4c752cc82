/*
 * An HM protocol request holding a GroupSnapshot and a sequence limit, both passed together to
 * FullSyncRequest to build the JSON payload.
 */
package com.lanvevo.app.hm;

import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.sync.payload.FullSyncRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM full sync of a room snapshot against the given maximum sequence, built by FullSyncRequest.
 */
@ComponentTag(value = "HM")
public final class HmTimedTask extends ProtocolRequest {

    private final GroupSnapshot source;
    /**
     * A long kept exactly as given; this class neither checks nor changes it.
     */
    private final long maxSequence;

    public HmTimedTask(GroupSnapshot source, long maxSequence) {
        this.source = source;
        this.maxSequence = maxSequence;
    }

    @Override
    protected JsonObject buildPayload() {
        // A fresh builder per call.
        return new FullSyncRequest().buildSyncRequest(source, maxSequence);
    }
}
