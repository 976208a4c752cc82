/*
 * Immutable IdentifiedEntity linking a from id to a to id; the constructor takes from before to
 * and checks neither value.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class MessageLink extends IdentifiedEntity {
    private final long fromId;
    private final long toId;

    public MessageLink(long id, long fromId, long toId) {
        super(id);
        this.fromId = fromId;
        this.toId = toId;
    }

    public long getToId() {
        return this.toId;
    }

    public long getFromId() {
        return this.fromId;
    }
}
