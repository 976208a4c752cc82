/*
 * Stores a RevokeEvent at construction for ProtocolRequest subclasses. DlmKickDispatcher and
 * DlmLeaveDispatcher read it through getEvent to build their payloads.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

public abstract class RevokeDispatcher extends ProtocolRequest {
    private final RevokeEvent event;

    protected RevokeDispatcher(RevokeEvent event) {
        this.event = event;
    }

    public RevokeEvent getEvent() {
        return this.event;
    }
}
