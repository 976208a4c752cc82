/*
 * Immutable IdentifiedEntity that holds a batch id and an ImmutableList of MessageRef entries.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class MessageBatch extends IdentifiedEntity {
    private final long batchId;
    /**
     * The list is stored and returned as the same reference, and because it is an ImmutableList
     * its contents cannot change after construction.
     */
    private final ImmutableList<MessageRef> messages;

    public MessageBatch(long id, long batchId, ImmutableList<MessageRef> messages) {
        super(id);
        this.batchId = batchId;
        this.messages = messages;
    }

    public long getBatchId() {
        return this.batchId;
    }

    public ImmutableList<MessageRef> getMessages() {
        return this.messages;
    }
}
