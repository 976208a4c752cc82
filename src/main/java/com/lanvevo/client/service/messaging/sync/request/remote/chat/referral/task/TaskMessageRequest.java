/*
 * Wraps a GroupConversation as a protocol request whose JSON payload comes from
 * MentionRequest.toRequest, applied to the stored conversation whenever buildPayload runs.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task;

import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.GroupConversation;
import com.lanvevo.core.network.protocol.message.serializer.request.send.MentionRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "TM")
public final class TaskMessageRequest extends ProtocolRequest {

    /**
     * Final and assigned once, so repeated buildPayload calls always serialize the same
     * conversation object.
     */
    private final GroupConversation source;

    public TaskMessageRequest(final GroupConversation source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return MentionRequest.toRequest(this.source);
    }
}
