/*
 * Wraps a MemberIdEvent as a protocol request whose payload comes from
 * SecuredPrivateChatRequestBuilder, applied to the stored event.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.record.query;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.lanvevo.core.messaging.api.client.request.message.conversation.chat.SecuredPrivateChatRequestBuilder;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "QR")
public final class QueryStatRequest extends ProtocolRequest {

    private final MemberIdEvent source;

    public QueryStatRequest(final MemberIdEvent source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Differs from QueryDetailRequest only in using the secured private builder rather than
        // PrivateChatRequestBuilder.
        return SecuredPrivateChatRequestBuilder.build(this.source);
    }
}
