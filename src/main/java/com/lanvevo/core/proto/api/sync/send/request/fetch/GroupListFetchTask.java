/*
 * Wraps a message batch in a ProtocolRequest whose payload is built on demand by
 * RichRequest.buildRichRequest from the stored batch.
 */
package com.lanvevo.core.proto.api.sync.send.request.fetch;

import com.lanvevo.sync.payload.RichRequest;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageBatch;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for the group list sections (data.rich and data.gmrich) of a message batch.
 */
@ComponentTag(value = "HM")
public final class GroupListFetchTask extends ProtocolRequest {

    /**
     * Kept by reference, so the payload is built from the batch as it is when buildPayload runs.
     */
    private final MessageBatch source;

    public GroupListFetchTask(MessageBatch source) {
        this.source = source;
    }

    /**
     * Builds nothing itself; changes to the request's keys belong in RichRequest.
     */
    @Override
    protected JsonObject buildPayload() {
        return RichRequest.buildRichRequest(source);
    }
}
