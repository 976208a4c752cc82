/*
 * Stateless notice event that only reports the DISABLE_GROUP_MEMBER_AUDIO_CHAT type and a non-null
 * state, carrying no data of its own.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class DisableMemberAudioChatEvent
        implements NoticeEvent {

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.DISABLE_GROUP_MEMBER_AUDIO_CHAT;
    }

}
