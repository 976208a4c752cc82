/*
 * An HM protocol request holding a SyncMemberRecord, whose JSON payload DefaultSyncRequest builds.
 */
package com.lanvevo.app.hm;

import com.alsara.corefeatures.sync.model.SyncMemberRecord;
import com.lanvevo.sync.payload.DefaultSyncRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for the pending sections of a member record, built by DefaultSyncRequest.
 */
@ComponentTag(value = "HM")
public final class HmSixthTask extends ProtocolRequest {

    /**
     * The record given at construction, final and used only to build the payload; null is not
     * rejected here.
     */
    private final SyncMemberRecord source;

    public HmSixthTask(SyncMemberRecord source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // A new DefaultSyncRequest per call.
        return new DefaultSyncRequest().buildRequest(source);
    }
}
