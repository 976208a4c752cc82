/*
 * Call signal whose getSignal reports VIDEO_NO_RESPONSE; it carries no payload.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public class VideoNoResponseSignal extends CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.VIDEO_NO_RESPONSE;
    }
}
