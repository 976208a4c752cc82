/*
 * Protocol request tagged FDBT whose JSON payload is the given AccountRecord, converted by
 * UserMapper when the framework builds the payload.
 */
package com.alsara.corefeatures.sync.request;

import com.alsara.corefeatures.mapper.chat.UserMapper;
import com.alsara.corefeatures.sync.model.account.AccountRecord;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "FDBT")
public final class FdbtRequest extends ProtocolRequest {

    private final AccountRecord payload;

    public FdbtRequest(AccountRecord payload) {
        this.payload = payload;
    }

    /**
     * Mapping happens at build time, so changes to the record before then are reflected.
     */
    @Override
    protected JsonObject buildPayload() {
        return UserMapper.toUserMap(payload);
    }
}
