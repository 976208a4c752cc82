/*
 * System message of type SCREENSHOT_TAKEN with no data; everything else comes from
 * BaseSystemMessage.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class ScreenshotTakenMessage extends BaseSystemMessage {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.SCREENSHOT_TAKEN;
    }

}
