/*
 * Notice event with the fixed TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT type, carrying a single user id,
 * whereas the turn-on counterpart carries a group id instead.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class TurnOffAnonymousChatEvent
        implements NoticeEvent {

    private final long userId;


    public TurnOffAnonymousChatEvent(final long userId) {
        this.userId = userId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public long getUserId() {
        return this.userId;
    }

}
