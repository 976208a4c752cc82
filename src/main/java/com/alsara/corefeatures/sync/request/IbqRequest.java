/*
 * Protocol request tagged IBQ whose JSON payload is the given ProfileRecord, converted by
 * MessageMapper when the framework builds the payload.
 */
package com.alsara.corefeatures.sync.request;

import com.alsara.corefeatures.mapper.chat.MessageMapper;
import com.alsara.corefeatures.sync.model.account.ProfileRecord;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "IBQ")
public final class IbqRequest extends ProtocolRequest {

    private final ProfileRecord payload;

    public IbqRequest(ProfileRecord payload) {
        this.payload = payload;
    }

    @Override
    protected JsonObject buildPayload() {
        // Mapping happens at build time, so changes to the record before then are reflected.
        return MessageMapper.toMessageMap(payload);
    }
}
