/*
 * Payload-free call signal whose getSignal reports VIDEO_CALL_CANCELED.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallCanceledSignal extends    CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.VIDEO_CALL_CANCELED;
    }
}
