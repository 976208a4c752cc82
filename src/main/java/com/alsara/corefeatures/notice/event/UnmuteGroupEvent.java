/*
 * Data-free notice event that always reports UNMUTE_GROUP as its type and false from isNull; its
 * constructor takes no arguments and does nothing.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class UnmuteGroupEvent
        implements NoticeEvent {

    public UnmuteGroupEvent() {
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.UNMUTE_GROUP;
    }

}
