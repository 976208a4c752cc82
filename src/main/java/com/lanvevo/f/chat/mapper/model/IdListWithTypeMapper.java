/*
 * Builds a UserDeclinedJoinEvent from two parts: the ids of the message's mentioned participants,
 * in order, and the group type, which defaults to NORMAL_GROUP.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.notice.event.UserDeclinedJoinEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.ArrayList;
import java.util.List;

public final class IdListWithTypeMapper {

    public static UserDeclinedJoinEvent mapIdListWithType(ExtendedChatMessage message) {
        List<Long> idList = new ArrayList<>();
        for (RecallSummary.Participant pt : message.getMentionedParticipants()) {
            idList.add(pt.getId());
        }

        // Only a GroupChatMessage carries a group type, so every other message keeps this default.
        GroupType type = GroupType.NORMAL_GROUP;
        // For example, a plain ExtendedChatMessage gives NORMAL_GROUP, while a GroupChatMessage
        // gives whatever its getGroupType returns.
        if (message instanceof GroupChatMessage) {
            type = ((GroupChatMessage) message).getGroupType();
        }
        return new UserDeclinedJoinEvent(idList, type);
    }

}
