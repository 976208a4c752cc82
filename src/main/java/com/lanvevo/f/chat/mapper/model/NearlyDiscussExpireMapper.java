package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.NearlyDiscussExpireDateEvent;

/**
 * Builds a nearly-expired notice from getSentTime and the priority field.
 */
public class NearlyDiscussExpireMapper {
    public static NearlyDiscussExpireDateEvent map(ExtendedChatMessage xmppMessage)
    {
        // Priority is reused here as the second event value.
        return new NearlyDiscussExpireDateEvent(xmppMessage.getSentTime(),xmppMessage.getPriority());
    }
}
