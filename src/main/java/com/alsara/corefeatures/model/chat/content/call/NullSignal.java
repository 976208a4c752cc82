/*
 * Shared placeholder signal. The private constructor leaves INSTANCE as the only object, isNull
 * returns true and getSignal reports UNKNOWN.
 */
package com.alsara.corefeatures.model.chat.content.call;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class NullSignal extends CallSignal{
    @SuppressWarnings("unused")
    public static final NullSignal INSTANCE = new NullSignal();

    private NullSignal(){

    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public CallEventType getSignal() {
        return CallEventType.UNKNOWN;
    }
}
