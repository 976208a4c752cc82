/*
 * Stateless vibration content whose event type is always GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM;
 * content type and null state come from BaseVibrationMessage.
 */
package com.alsara.corefeatures.model.chat.vibration.agreement;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.BaseVibrationMessage;

public final class GroupMemberAgreedMessage extends BaseVibrationMessage implements GroupMemberAgreedType {
    @Override
    public VibrateType getEventType() {
        return VibrateType.GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM;
    }
}
