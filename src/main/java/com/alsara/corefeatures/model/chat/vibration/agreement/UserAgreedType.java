/*
 * Marker interface with no methods of its own, implemented by UserAgreedMessage.
 */
package com.alsara.corefeatures.model.chat.vibration.agreement;

import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;

public interface UserAgreedType extends VibrationMessage {
}
