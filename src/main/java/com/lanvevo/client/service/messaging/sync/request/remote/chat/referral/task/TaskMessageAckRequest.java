/*
 * Wraps a SecuredPrivateConversation as a protocol request whose JSON payload is produced by
 * EncryptedMessageRequest.toRequest from the stored conversation.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task;

import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.SecuredPrivateConversation;
import com.lanvevo.core.network.protocol.message.serializer.request.send.EncryptedMessageRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

/**
 * The "TM" tag is shared with TaskMessageRequest and TaskMessageSyncRequest. Each takes a
 * different conversation type and serializer.
 */
@ComponentTag(value = "TM")
public final class TaskMessageAckRequest extends ProtocolRequest {

    private final SecuredPrivateConversation source;

    public TaskMessageAckRequest(final SecuredPrivateConversation source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        return EncryptedMessageRequest.toRequest(this.source);
    }

}
