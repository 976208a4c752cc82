/*
 * Builds an ExpireDateChangedMessage from either a live ModifyDiscussExpireDateEvent or a stored
 * ExtendedChatMessage, passing three values straight to the constructor.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.ModifyDiscussExpireDateEvent;
import com.alsara.corefeatures.model.chat.sysmessage.ExpireDateChangedMessage;

public class ExpireDateNotifyConverter {
    public static ExpireDateChangedMessage createExpireDateModelFromEvent(ModifyDiscussExpireDateEvent discussEvent) {
        return new ExpireDateChangedMessage(discussEvent.getGroupId(), discussEvent.isNotify(), discussEvent.getExpireDate());
    }

    public static ExpireDateChangedMessage createExpireDateModel(ExtendedChatMessage chatMessage) {
        // The stored path fills the three constructor slots from getExpireDate, isNotify and
        // getModifiedTime in that order, while the event path passes group id, notify flag and
        // expire date.
        return new ExpireDateChangedMessage(chatMessage.getExpireDate(), chatMessage.isNotify(), chatMessage.getModifiedTime());
    }
}
