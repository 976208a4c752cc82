/*
 * Shared null-object notice event: the private constructor limits it to the one instance from
 * getInstance, which reports type UNKNOWN and returns true from isNull.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class NullNoticeEvent
        implements NoticeEvent {

    /**
     * Created eagerly when the class loads.
     */
    private static final NullNoticeEvent INSTANCE = new NullNoticeEvent();

    private NullNoticeEvent() {
    }

    public static NullNoticeEvent getInstance() {
        return INSTANCE;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.UNKNOWN;
    }

    @Override
    public boolean isNull() {
        return true;
    }

}
