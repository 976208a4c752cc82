/*
 * Payload-free call signal whose getSignal reports NO_RESPONSE.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class NoResponseSignal extends CallSignalBase{
    @Override
    public CallEventType getSignal() {
        return CallEventType.NO_RESPONSE;
    }
}
