/*
 * Notice event with the fixed TURN_ON_TO_ALLOW_ANONYMOUS_CHAT type, carrying a single group id,
 * whereas the turn-off counterpart carries a user id instead.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class TurnOnAnonymousChatEvent
        implements NoticeEvent {

    private final long groupId;


    public TurnOnAnonymousChatEvent(final long groupId) {
        this.groupId = groupId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.TURN_ON_TO_ALLOW_ANONYMOUS_CHAT;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public long getGroupId() {
        return this.groupId;
    }

}
