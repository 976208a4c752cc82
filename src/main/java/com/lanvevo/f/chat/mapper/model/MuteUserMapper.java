/*
 * Converts a mute-user notice into a MuteUsersEvent listing the ids of all attachment participants
 * in their original order.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.notice.event.MuteUsersEvent;

import java.util.ArrayList;
import java.util.List;

public class MuteUserMapper {
    public static MuteUsersEvent map(final ExtendedChatMessage xmppMessage)
    {
        final List<RecallSummary.Participant> attachments = xmppMessage.getAttachments();
        // Duplicates are kept, and an empty attachment list yields an empty id list.
        List<Long> memberId = new ArrayList<>();
        for (RecallSummary.Participant p : attachments)
        {
            memberId.add(p.getId());
        }
        return new MuteUsersEvent(memberId);
    }
}
