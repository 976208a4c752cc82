/*
 * Stateless vibration content whose event type is always USER_AGREED_TO_ENTER_CHAT_ROOM; content
 * type and null state come from BaseVibrationMessage.
 */
package com.alsara.corefeatures.model.chat.vibration.agreement;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.BaseVibrationMessage;

public final class UserAgreedMessage extends BaseVibrationMessage implements UserAgreedType {
    @Override
    public VibrateType getEventType() {
        return VibrateType.USER_AGREED_TO_ENTER_CHAT_ROOM;
    }
}
