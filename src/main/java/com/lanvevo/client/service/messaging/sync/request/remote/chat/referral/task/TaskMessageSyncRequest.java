/*
 * Wraps a PrivateConversation as a protocol request whose JSON payload comes from
 * ScreenshotNoticeRequest.toRequest.
 */
package com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task;

import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;
import com.lanvevo.core.network.protocol.message.serializer.request.send.ScreenshotNoticeRequest;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "TM")
public final class TaskMessageSyncRequest extends ProtocolRequest {

    private final PrivateConversation source;

    public TaskMessageSyncRequest(final PrivateConversation source) {
        this.source = source;
    }

    @Override
    protected JsonObject buildPayload() {
        // Runs the serializer again on each call rather than caching, so the payload reflects the
        // conversation object as it is at that moment.
        return ScreenshotNoticeRequest.toRequest(this.source);
    }
}
