/*
 * Protocol request tagged UBTL whose JSON payload is the given TimestampRecord, converted by
 * SequenceMapper when the framework builds the payload.
 */
package com.alsara.corefeatures.sync.request;

import com.alsara.corefeatures.mapper.chat.SequenceMapper;
import com.alsara.corefeatures.sync.model.account.TimestampRecord;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "UBTL")
public final class UbtlRequest extends ProtocolRequest {

    private final TimestampRecord payload;

    public UbtlRequest(TimestampRecord payload) {
        this.payload = payload;
    }

    @Override
    protected JsonObject buildPayload() {
        // Mapping happens at build time, so changes to the record before then are reflected.
        return SequenceMapper.toSeqMap(payload);
    }
}
