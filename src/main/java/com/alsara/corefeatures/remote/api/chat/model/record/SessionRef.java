/*
 * Immutable IdentifiedEntity that carries a session id next to the entity id passed to the
 * superclass constructor.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class SessionRef extends IdentifiedEntity {
    private final long sessionId;

    public SessionRef(long id, long sessionId) {
        super(id);
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return this.sessionId;
    }
}
