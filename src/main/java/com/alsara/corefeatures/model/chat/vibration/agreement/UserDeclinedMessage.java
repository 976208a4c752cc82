/*
 * Stateless vibration content whose event type is always USER_DECLINED_TO_ENTER_CHAT_ROOM; content
 * type and null state come from BaseVibrationMessage.
 */
package com.alsara.corefeatures.model.chat.vibration.agreement;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.BaseVibrationMessage;

public final class UserDeclinedMessage extends BaseVibrationMessage implements UserDeclinedType {
    @Override
    public VibrateType getEventType() {
        return VibrateType.USER_DECLINED_TO_ENTER_CHAT_ROOM;
    }
}
