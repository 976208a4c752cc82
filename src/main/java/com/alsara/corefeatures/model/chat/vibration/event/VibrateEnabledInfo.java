/*
 * Package-private interface adding the enabled flag that BaseVibrateEvent implements.
 */
package com.alsara.corefeatures.model.chat.vibration.event;

import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;

interface VibrateEnabledInfo extends VibrationMessage {

    boolean isEnabled();

}
