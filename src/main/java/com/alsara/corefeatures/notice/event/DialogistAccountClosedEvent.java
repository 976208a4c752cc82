/*
 * Stateless notice event whose only content is its fixed DIALOGIST_ACCOUNT_CLOSED type; isNull
 * always returns false.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class DialogistAccountClosedEvent
        implements NoticeEvent {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.DIALOGIST_ACCOUNT_CLOSED;
    }

    @Override
    public boolean isNull() {
        return false;
    }

}
