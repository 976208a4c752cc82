/*
 * Shared null-object VibrationMessage: a single eagerly created instance reporting the VIBRATION
 * type, an UNKNOWN event type and isNull true.
 */
package com.alsara.corefeatures.model.chat.vibration;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class NullVibrationMessage implements VibrationMessage {

    private static final NullVibrationMessage instance = new NullVibrationMessage();

    /**
     * Private, so getInstance always returns the same object.
     */
    private NullVibrationMessage() {
    }

    public static NullVibrationMessage getInstance() {
        return instance;
    }

    @Override
    public VibrateType getEventType() {
        return VibrateType.UNKNOWN;
    }


    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.VIBRATION;
    }

}
