/*
 * Stateless chat event whose type is always USER_AGREED_TO_ENTER_CHAT_ROOM and which never reports
 * itself as the null event.
 */
package com.alsara.corefeatures.chat.roomjoin;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class UserAgreedEnter implements ChatEvent {
    @Override
    public VibrateType getType() {
        return VibrateType.USER_AGREED_TO_ENTER_CHAT_ROOM;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
