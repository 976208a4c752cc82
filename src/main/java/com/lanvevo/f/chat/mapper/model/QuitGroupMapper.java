/*
 * Maps a quit-group notice to a QuitGroupEvent that lists every attachment participant as a
 * Contact built from its id and nickname. The event also holds the group type, which is
 * NORMAL_GROUP when the message is not a GroupChatMessage.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.QuitGroupEvent;

import java.util.ArrayList;
import java.util.List;

public final class QuitGroupMapper
{
    public static QuitGroupEvent map(ExtendedChatMessage xmppMessage)
    {
        // The construction is the same as in the kick-out mapper; only the resulting event class
        // differs.
        List<Contact> group = new ArrayList<>();
        for (RecallSummary.Participant p : xmppMessage.getAttachments())
        {
            group.add(new Contact(p.getId(), p.getNickname()));
        }
        QuitGroupEvent event = new QuitGroupEvent(
                group, xmppMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) xmppMessage).getGroupType() : GroupType.NORMAL_GROUP
        );
        return event;
    }
}
