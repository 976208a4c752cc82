/*
 * Message content that also names which vibration event it carries through getEventType.
 */
package com.alsara.corefeatures.model.chat.vibration;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public interface VibrationMessage extends MessageContent {

    VibrateType getEventType();

}
