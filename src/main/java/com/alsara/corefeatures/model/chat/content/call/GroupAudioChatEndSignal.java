/*
 * Signal for an ended group audio chat. It carries a duration fixed at construction, and getSignal
 * reports END_AUDIO_CHAT_IN_GROUP.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class GroupAudioChatEndSignal extends CallSignalBase {
    private final long duration;

    public GroupAudioChatEndSignal(long duration) {
        this.duration = duration;

    }

    @Override
    public CallEventType getSignal() {
        return CallEventType.END_AUDIO_CHAT_IN_GROUP;
    }

    public long getDuration() {
        return duration;
    }
}
