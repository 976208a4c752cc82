/*
 * Payload-free call signal whose getSignal reports VIDEO_CALL_REJECTED.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallRejectedSignal extends CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.VIDEO_CALL_REJECTED;
    }
}
