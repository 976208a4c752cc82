/*
 * Holds a SelfRemoveEvent, set once at construction, for ProtocolRequest subclasses. It doesn't
 * override buildPayload; DlmCommandDispatcher and DlmRequestDispatcher supply it by reading
 * getEvent.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

public abstract class EventDispatcher extends ProtocolRequest {
    private final SelfRemoveEvent event;

    protected EventDispatcher(SelfRemoveEvent event) {
        this.event = event;
    }

    public SelfRemoveEvent getEvent() {
        return this.event;
    }
}
