/*
 * Wraps a MemberIdEvent as a protocol request. The stored event is turned into the JSON payload by
 * PrivateChatRequestBuilder whenever the ProtocolRequest base calls buildPayload.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.record.query;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.lanvevo.core.messaging.api.client.request.message.conversation.chat.PrivateChatRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * The "QR" tag is shared with QueryRecordRequest and QueryStatRequest, which take the same event
 * type but use other chat builders.
 */
@ComponentTag(value = "QR")
public final class QueryDetailRequest extends ProtocolRequest {

    private final MemberIdEvent source;

    public QueryDetailRequest(final MemberIdEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return PrivateChatRequestBuilder.build(this.source);
    }
}
