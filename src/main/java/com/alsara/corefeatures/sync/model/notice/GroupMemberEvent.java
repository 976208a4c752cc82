/*
 * Immutable group member event. The message id becomes the IdentifiedEntity id, and the ChatType,
 * operator id and time are kept here.
 */
package com.alsara.corefeatures.sync.model.notice;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class GroupMemberEvent extends IdentifiedEntity {
    private final long operatorId;
    private final ChatType group;
    private final long time;

    /**
     * The argument order puts group before operatorId. OperatorId and time are both longs, so
     * swapping them still compiles.
     */
    public GroupMemberEvent(long messageId, ChatType group, long operatorId, long time) {
        super(messageId);
        this.operatorId = operatorId;
        this.group = group;
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public long getOperatorId() {
        return this.operatorId;
    }

    public ChatType getGroup() {
        return this.group;
    }
}
