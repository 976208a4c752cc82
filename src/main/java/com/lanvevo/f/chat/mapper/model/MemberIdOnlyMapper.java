/*
 * Builds an AddGroupSuperAdminEvent from the ids of all attachment participants, in order, with no
 * group type attached.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.notice.event.AddGroupSuperAdminEvent;

import java.util.ArrayList;
import java.util.List;

public class MemberIdOnlyMapper {
    public static AddGroupSuperAdminEvent map(final ExtendedChatMessage xmppMessage)
    {
        final List<RecallSummary.Participant> attachments = xmppMessage.getAttachments();
        // There is one id per participant, so an empty attachment list produces an event with an
        // empty id list.
        List<Long> adminMemberIds = new ArrayList<>();
        for (RecallSummary.Participant p : attachments)
        {
            adminMemberIds.add(p.getId());
        }
        return new AddGroupSuperAdminEvent(adminMemberIds);
    }
}
