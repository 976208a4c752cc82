/*
 * Wraps a message link in a ProtocolRequest whose payload comes from
 * RemoveMessageIchRequest.buildRemoveRequest, called with the stored link.
 */
package com.lanvevo.core.proto.api.sync.send.request.fetch;

import com.lanvevo.sync.payload.RemoveMessageIchRequest;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageLink;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * HM request for the removed-message section at the linked revision (data.rmmich).
 */
@ComponentTag(value = "HM")
public final class RevisionFetchTask extends ProtocolRequest {

    /**
     * Held by reference, so the payload reflects the link as it is when buildPayload runs.
     */
    private final MessageLink source;

    public RevisionFetchTask(MessageLink source) {
        this.source = source;
    }

    /**
     * All payload construction is delegated; changes to this request's keys belong in
     * RemoveMessageIchRequest.
     */
    @Override
    protected JsonObject buildPayload() {
        return RemoveMessageIchRequest.buildRemoveRequest(source);
    }
}
