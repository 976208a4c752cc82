/*
 * Wraps a MemberStatusEvent as a protocol request whose JSON payload comes from
 * RecallSingleRequestBuilderAlt.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.record.earn;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.lanvevo.core.messaging.api.client.request.message.conversation.recall.RecallSingleRequestBuilderAlt;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "ER")
public final class EarnSummaryRequest extends ProtocolRequest {

    private final MemberStatusEvent source;

    public EarnSummaryRequest(final MemberStatusEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // This is the only difference from EarnRecordRequest, which passes the same kind of event
        // to RecallSingleRequestBuilder instead of the Alt variant.
        return RecallSingleRequestBuilderAlt.build(this.source);
    }

}
