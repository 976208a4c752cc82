/*
 * Payload-free call signal whose getSignal reports START_AUDIO_CHAT.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatStartSignal extends CallSignalBase {

    @Override
    public CallEventType getSignal() {
        return CallEventType.START_AUDIO_CHAT;
    }
}
