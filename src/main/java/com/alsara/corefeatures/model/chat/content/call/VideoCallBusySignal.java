/*
 * Call signal whose getSignal reports VIDEO_CALL_USER_IS_BUSY_NOW; it carries no payload.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public class VideoCallBusySignal extends CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.VIDEO_CALL_USER_IS_BUSY_NOW;
    }
}
