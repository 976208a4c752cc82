/*
 * Notice event with no data. Its type is SCREENSHOT_TAKEN, and it never reports itself as null.
 */
package com.lanvevo.chat.secret.data.chat.record.event.notice;

import com.alsara.corefeatures.notice.event.NoticeEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class ScreenshotNotice implements NoticeEvent
{
    @Override
    public SystemMessageType getType() {
        return SystemMessageType.SCREENSHOT_TAKEN;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
