/*
 * Payload-free call signal whose getSignal reports START_VIDEO_CALL.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallStartSignal extends CallSignalBase {

    @Override
    public CallEventType getSignal() {
        return CallEventType.START_VIDEO_CALL;
    }
}
