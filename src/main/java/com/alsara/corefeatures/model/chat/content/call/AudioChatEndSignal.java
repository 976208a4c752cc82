/*
 * Signal for an ended audio chat. It carries a duration fixed at construction, and getSignal
 * reports AUDIO_CHAT_END.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatEndSignal extends CallSignalBase{
    private final long duration;

    public AudioChatEndSignal(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public CallEventType getSignal() {
        return CallEventType.AUDIO_CHAT_END;
    }
}
