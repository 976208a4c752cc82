/*
 * System message with no data whose whole meaning is its DISABLE_GROUP_MEMBER_AUDIO_CHAT type;
 * content type and isNull are inherited from BaseSystemMessage.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class DisableGroupMemberAudioChatMessage extends BaseSystemMessage {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.DISABLE_GROUP_MEMBER_AUDIO_CHAT;
    }

}
