/*
 * Call signal whose getSignal reports AUDIO_CALL_USER_IS_BUSY_NOW; it carries no payload.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public class AudioBusySignal extends CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.AUDIO_CALL_USER_IS_BUSY_NOW;
    }
}
