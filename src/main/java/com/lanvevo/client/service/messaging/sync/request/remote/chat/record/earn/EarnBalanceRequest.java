/*
 * Wraps a MemberStatusEvent as a protocol request. The event is stored as given and passed to
 * RecallSecureRequestBuilder whenever the ProtocolRequest base calls buildPayload.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.record.earn;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.lanvevo.core.messaging.api.client.request.message.conversation.recall.RecallSecureRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * EarnRecordRequest and EarnSummaryRequest carry the same "ER" tag and the same event type; only
 * the payload builder differs.
 */
@ComponentTag(value = "ER")
public final class EarnBalanceRequest extends ProtocolRequest {


    private final MemberStatusEvent source;

    public EarnBalanceRequest(final MemberStatusEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return RecallSecureRequestBuilder.build(this.source);
    }

}
