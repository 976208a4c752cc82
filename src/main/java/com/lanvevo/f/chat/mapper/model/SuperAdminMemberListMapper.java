/*
 * Turns a cancel-super-admin notice into a CancelGroupSuperAdminEvent that lists the ids of all
 * attachment participants in order.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.notice.event.CancelGroupSuperAdminEvent;

import java.util.ArrayList;
import java.util.List;

public class SuperAdminMemberListMapper {
    public static CancelGroupSuperAdminEvent map(final ExtendedChatMessage xmppMessage)
    {
        final List<RecallSummary.Participant> attachments = xmppMessage.getAttachments();
        // No group type is recorded, and an empty attachment list yields an event with an empty id
        // list.
        List<Long> adminMemberIds = new ArrayList<>();
        for (RecallSummary.Participant p : attachments)
        {
            adminMemberIds.add(p.getId());
        }
        return new CancelGroupSuperAdminEvent(adminMemberIds);
    }
}
