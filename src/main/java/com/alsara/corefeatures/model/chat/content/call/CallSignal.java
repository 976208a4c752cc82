/*
 * Common base of call signals. Every subclass reports ContentType.AUDIO_CHAT, video calls
 * included, because getContentType is final here.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public abstract class CallSignal implements MessageContent{

    @Override
    public final ContentType getContentType() {
        return ContentType.AUDIO_CHAT;
    }

    @SuppressWarnings("unused")
    public abstract CallEventType getSignal();
}
