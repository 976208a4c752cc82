/*
 * Notice event with the fixed TRANSFER_GROUP_OWNER type, holding one user id that is set at
 * construction and returned unchanged by getUserId.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class TransferGroupOwnerEvent
        implements NoticeEvent {

    private final long userId;

    public TransferGroupOwnerEvent(final long userId) {
        this.userId = userId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.TRANSFER_GROUP_OWNER;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public long getUserId() {
        return this.userId;
    }

}
