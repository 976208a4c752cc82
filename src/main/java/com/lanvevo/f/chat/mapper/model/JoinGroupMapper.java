/*
 * Turns a join-group notice into a JoinGroupEvent with three parts: the participant ids from the
 * attachments, a LinkType and the group type. The group type defaults to NORMAL_GROUP when the
 * message is not a GroupChatMessage.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.JoinGroupEvent;

import java.util.ArrayList;
import java.util.List;

public final class JoinGroupMapper
{
    public static JoinGroupEvent map(ExtendedChatMessage xmppMessage)
    {
        List<Long> userIds = new ArrayList<Long>();
        // The link type is decoded from the message's count field, not from the size of the
        // attachment list.
        final LinkType type = LinkType.from(xmppMessage.getCount());
        for (RecallSummary.Participant p : xmppMessage.getAttachments())
        {
            userIds.add(p.getId());
        }
        final JoinGroupEvent joinGroupEvent = new JoinGroupEvent(userIds, type,xmppMessage instanceof GroupChatMessage ? ((GroupChatMessage) xmppMessage).getGroupType() :
                GroupType.NORMAL_GROUP);

        return joinGroupEvent;
    }
}
