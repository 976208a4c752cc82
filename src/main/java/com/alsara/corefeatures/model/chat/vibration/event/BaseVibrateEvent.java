/*
 * Package-private base storing the enabled flag, set once through the constructor, for the user
 * and group-owner vibrate messages in this package.
 */
package com.alsara.corefeatures.model.chat.vibration.event;

import com.alsara.corefeatures.model.chat.vibration.BaseVibrationMessage;

abstract class BaseVibrateEvent extends BaseVibrationMessage implements VibrateEnabledInfo {

    private final boolean enabled;

    BaseVibrateEvent(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

}
