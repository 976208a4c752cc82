/*
 * Payload-free call signal whose getSignal reports AUDIO_CHAT_CANCELED.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatCanceledSignal extends CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.AUDIO_CHAT_CANCELED;
    }
}
