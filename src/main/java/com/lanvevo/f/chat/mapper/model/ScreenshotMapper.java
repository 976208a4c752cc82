/*
 * Returns a new ScreenshotNotice for each call; the message content is not read.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.secret.data.chat.record.event.notice.ScreenshotNotice;

final class ScreenshotMapper
{
    public static ScreenshotNotice map(ExtendedChatMessage xmppMessage)
    {
        return new ScreenshotNotice();
    }
}
