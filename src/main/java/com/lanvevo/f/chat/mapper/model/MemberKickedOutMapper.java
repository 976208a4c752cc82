/*
 * Maps a kick-out notice to a MemberKickedOutEvent that lists each attachment participant as a
 * Contact, plus the group type. The group type defaults to NORMAL_GROUP for messages that are not
 * group chats.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.MemberKickedOutEvent;

import java.util.ArrayList;
import java.util.List;

public final class MemberKickedOutMapper
{
    public static MemberKickedOutEvent map(ExtendedChatMessage xmppMessage)
    {
        List<Contact> group = new ArrayList<Contact>();
        for (RecallSummary.Participant p : xmppMessage.getAttachments())
        {
            // The nickname is kept alongside the id, unlike in the id-only admin mappers, so the
            // event carries each name as given in the message.
            group.add(new Contact(p.getId(), p.getNickname()));
        }

        final MemberKickedOutEvent event = new MemberKickedOutEvent(group,xmppMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) xmppMessage).getGroupType() : GroupType.NORMAL_GROUP);
        return event;
    }
}
