/*
 * Wraps a MemberStatusEvent as a protocol request whose JSON payload comes from
 * RecallSingleRequestBuilder, applied to the stored event each time buildPayload runs.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.record.earn;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.lanvevo.core.messaging.api.client.request.message.conversation.recall.RecallSingleRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "ER")
public final class EarnRecordRequest extends ProtocolRequest {

    /**
     * Final and set only in the constructor, so every payload this request builds comes from the
     * same event object.
     */
    private final MemberStatusEvent source;

    public EarnRecordRequest(final MemberStatusEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return RecallSingleRequestBuilder.build(this.source);
    }

}
