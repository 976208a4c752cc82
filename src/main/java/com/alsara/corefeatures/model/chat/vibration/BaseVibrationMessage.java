/*
 * Fixes every subclass as non-null VIBRATION content; the final methods keep subclasses from
 * changing either.
 */
package com.alsara.corefeatures.model.chat.vibration;

public abstract class BaseVibrationMessage implements VibrationMessage {

    @Override
    public final boolean isNull() {
        return false;
    }

    @Override
    public final ContentType getContentType() {
        return ContentType.VIBRATION;
    }

}
