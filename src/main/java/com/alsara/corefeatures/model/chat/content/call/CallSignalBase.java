/*
 * Package-private base that makes its subclasses non-null content; isNull is final here.
 */
package com.alsara.corefeatures.model.chat.content.call;

abstract class CallSignalBase extends CallSignal{
    @Override
    public final boolean isNull() {
        return false;
    }
}
