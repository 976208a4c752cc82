/*
 * Singleton null-object SystemMessage: callers get the one shared instance from getInstance and
 * can test isNull instead of checking for a null reference.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class NullMessage implements SystemMessage {
    private static final NullMessage INSTANCE = new NullMessage();

    /**
     * Private so INSTANCE stays the only object and identity comparison holds.
     */
    private NullMessage() {
    }

    public static NullMessage getInstance() {
        return NullMessage.INSTANCE;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SYSTEM;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.UNKNOWN;
    }
}
