/*
 * Signal for an ended video call. It carries a duration fixed at construction, and getSignal
 * reports VIDEO_CALL_END.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallEndSignal extends CallSignalBase{
    private final long duration;

    public VideoCallEndSignal(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public CallEventType getSignal() {
        return CallEventType.VIDEO_CALL_END;
    }
}
