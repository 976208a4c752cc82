/*
 * Stateless notice event that only reports the ENABLE_GROUP_MEMBER_AUDIO_CHAT type and a non-null
 * state, carrying no data of its own.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class EnableMemberAudioChatEvent
        implements NoticeEvent {

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.ENABLE_GROUP_MEMBER_AUDIO_CHAT;
    }

}
