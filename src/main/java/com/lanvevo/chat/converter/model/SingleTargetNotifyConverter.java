/*
 * Builds a NearlyExpireDateMessage warning that a group is close to expiry, from either a live
 * NearlyDiscussExpireDateEvent or a stored chat message.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.NearlyDiscussExpireDateEvent;
import com.alsara.corefeatures.model.chat.sysmessage.NearlyExpireDateMessage;

public class SingleTargetNotifyConverter {
    // 从notice event获取
    public static NearlyExpireDateMessage createNearlyExpireDateModelFromEvent(NearlyDiscussExpireDateEvent discussEvent) {
        return new NearlyExpireDateMessage(discussEvent.getGroupId(), discussEvent.getDays());
    }

    public static NearlyExpireDateMessage createNearlyExpireDateModel(ExtendedChatMessage chatMessage) {
        // The stored path fills the first slot with getExpireDate(), while the event path passes
        // the group id there; in both paths the second slot is the remaining number of days.
        return new NearlyExpireDateMessage(chatMessage.getExpireDate(), chatMessage.getRemainingDays());
    }
}
