/*
 * Builds the outgoing payload for a SupervisorRemoveEvent with TextMessageMapper.toTextMap. Unlike
 * the other DLM dispatchers it extends ProtocolRequest directly and stores its event itself,
 * because EventDispatcher and RevokeDispatcher each hold only one other event type.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.mapper.message.TextMessageMapper;
import com.alsara.corefeatures.sync.model.notice.event.SupervisorRemoveEvent;
import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

@ComponentTag(value = "DLM")
public final class DlmRevokeDispatcher extends ProtocolRequest {
    private final SupervisorRemoveEvent event;

    public DlmRevokeDispatcher(SupervisorRemoveEvent event) {
        this.event = event;
    }

    @Override
    protected JsonObject buildPayload() {
        TextMessageMapper textMapper = new TextMessageMapper();
        return textMapper.toTextMap(this.getEvent());
    }

    public SupervisorRemoveEvent getEvent() {
        return this.event;
    }
}
