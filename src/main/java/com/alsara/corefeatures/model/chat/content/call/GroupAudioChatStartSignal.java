/*
 * Payload-free signal for a group audio chat whose getSignal reports START_AUDIO_CHAT_IN_GROUP.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class GroupAudioChatStartSignal extends CallSignalBase{

    @Override
    public CallEventType getSignal() {
        return CallEventType.START_AUDIO_CHAT_IN_GROUP;
    }
}
