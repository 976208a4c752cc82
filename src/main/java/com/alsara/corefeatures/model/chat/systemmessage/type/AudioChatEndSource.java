/*
 * Plain enum with no numeric codes or lookup method.
 */
package com.alsara.corefeatures.model.chat.systemmessage.type;

public enum AudioChatEndSource {
    UNKNOWN,
    THIS_DEVICE,
    AudioChatEndFromDeviceType,
    OTHER_DEVICE
}
