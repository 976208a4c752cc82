/*
 * Abstract base for removal events. It stores the event id, reason and time, passes the message id
 * to IdentifiedEntity, and makes each subclass name its RemovalReason and ChatType.
 */
package com.alsara.corefeatures.sync.model.notice.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public abstract class GroupEvent extends IdentifiedEntity {
    private final String reason;
    private final long eventId;
    private final long time;

    /**
     * Subclass constructors take their arguments in other orders and must map them onto this one.
     */
    protected GroupEvent(long messageId, long eventId, String reason, long time) {
        super(messageId);
        this.eventId = eventId;
        this.reason = reason;
        this.time = time;
    }

    public abstract RemovalReason getType();

    public abstract ChatType getOperator();

    public final long getEventId() {
        return this.eventId;
    }

    public final String getReason() {
        return this.reason;
    }

    public final long getTime() {
        return this.time;
    }
}
