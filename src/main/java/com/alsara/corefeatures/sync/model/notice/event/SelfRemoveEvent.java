/*
 * A GroupEvent whose type is always REMOVE_BY_MYSELF, with the operator ChatType given at
 * construction.
 */
package com.alsara.corefeatures.sync.model.notice.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public final class SelfRemoveEvent extends GroupEvent {
    private final ChatType operator;

    public SelfRemoveEvent(long messageId, long time, long eventId, String reason, ChatType operator) {
        // Reorders the arguments for the base: (1, 200, 5, r, op) gives getTime 200 and getEventId
        // 5.
        super(messageId, eventId, reason, time);
        this.operator = operator;
    }

    @Override
    public RemovalReason getType() {
        return RemovalReason.REMOVE_BY_MYSELF;
    }

    @Override
    public ChatType getOperator() {
        return this.operator;
    }
}
