/*
 * Collects the ids of the message's mentioned participants into an UnmuteUsersEvent.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.UnmuteUsersEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;

import java.util.ArrayList;
import java.util.List;

public class IdListMapper {

    public static UnmuteUsersEvent mapIdList(ExtendedChatMessage message) {
        List<Long> idList = new ArrayList<>();
        // Keeps the participants' order and any duplicates. An empty participant list yields an
        // event with an empty list.
        for (RecallSummary.Participant pt : message.getMentionedParticipants()) {
            idList.add(pt.getId());
        }
        return new UnmuteUsersEvent(idList);
    }

}
