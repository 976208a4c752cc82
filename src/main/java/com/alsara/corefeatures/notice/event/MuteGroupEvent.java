/*
 * Data-free notice event whose type is always MUTE_GROUP and which never reports itself as the
 * null event.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class MuteGroupEvent
        implements NoticeEvent {

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MUTE_GROUP;
    }

}
