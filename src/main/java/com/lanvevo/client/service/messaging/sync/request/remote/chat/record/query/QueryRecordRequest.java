/*
 * Wraps a MemberIdEvent as a protocol request whose JSON payload is produced by
 * GroupChatRequestBuilder from the stored event.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.record.query;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.lanvevo.core.messaging.api.client.request.message.conversation.chat.GroupChatRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "QR")
public final class QueryRecordRequest extends ProtocolRequest {

    private final MemberIdEvent source;

    public QueryRecordRequest(final MemberIdEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Nothing is cached: each buildPayload call runs the builder again on the same final event
        // reference.
        return GroupChatRequestBuilder.build(this.source);
    }
}
