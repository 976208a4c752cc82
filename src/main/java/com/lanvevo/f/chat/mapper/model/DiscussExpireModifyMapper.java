package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.ModifyDiscussExpireDateEvent;

/**
 * Builds an expire-date-changed notice from getSentTime, the pinned flag and the delay field.
 */
public class DiscussExpireModifyMapper {
    public static ModifyDiscussExpireDateEvent map(ExtendedChatMessage xmppMessage)
    {
        // These fields are reused; the event constructor defines what each one means.
        final ModifyDiscussExpireDateEvent modifyDiscussExpireDateEvent = new ModifyDiscussExpireDateEvent(xmppMessage.getSentTime(),
                xmppMessage.isPinned(),xmppMessage.getDelay());
        return modifyDiscussExpireDateEvent;
    }
}
