/*
 * Builds a blank ScreenshotTakenMessage for a screenshot notice; both entry points, one for a
 * stored chat message and one for a live ScreenshotNotice event, ignore their argument and return
 * a new instance on every call.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.secret.data.chat.record.event.notice.ScreenshotNotice;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.ScreenshotTakenMessage;

public final class EmptyNotifyConverter {
    public static ScreenshotTakenMessage createEmptyModel(ExtendedChatMessage chatMessage) {
        return new ScreenshotTakenMessage();
    }

    public static ScreenshotTakenMessage createEmptyModelFromEvent(ScreenshotNotice event) {
        return new ScreenshotTakenMessage();
    }
}
