/*
 * Abstract base for invite notices: it fixes the type to INVITE_JOIN_GROUP and the non-null state,
 * while subclasses supply the invited user ids through the protected constructor.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public abstract class InviteJoinGroupEvent
        implements NoticeEvent {

    private final List<Long> userIds;

    protected InviteJoinGroupEvent(final List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.INVITE_JOIN_GROUP;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

    @Override
    public boolean isNull() {
        return false;
    }

}
