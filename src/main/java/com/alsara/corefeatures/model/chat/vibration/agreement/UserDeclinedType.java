/*
 * Marker interface with no methods of its own, implemented by UserDeclinedMessage.
 */
package com.alsara.corefeatures.model.chat.vibration.agreement;

import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;

public interface UserDeclinedType extends VibrationMessage {
}
