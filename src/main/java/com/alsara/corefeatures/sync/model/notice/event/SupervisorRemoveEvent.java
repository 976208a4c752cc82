/*
 * A GroupEvent typed REMOVE_BY_SUPERVISOR whose operator is always GROUP_CHAT, so it stores no
 * ChatType. Its constructor arguments pass to GroupEvent in that class's own order.
 */
package com.alsara.corefeatures.sync.model.notice.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public final class SupervisorRemoveEvent extends GroupEvent {
    public SupervisorRemoveEvent(long messageId, long eventId, String reason, long time) {
        super(messageId, eventId, reason, time);
    }

    @Override
    public RemovalReason getType() {
        return RemovalReason.REMOVE_BY_SUPERVISOR;
    }

    @Override
    public ChatType getOperator() {
        return ChatType.GROUP_CHAT;
    }
}
