/*
 * Maps a group-name-changed notice to a GroupNameChangedEvent holding the message note and the
 * group type. The type defaults to NORMAL_GROUP for messages that are not GroupChatMessage
 * instances.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.GroupNameChangedEvent;

public final class GroupNameChangedMapper
{
    public static GroupNameChangedEvent map(ExtendedChatMessage xmppMessage)
    {
        GroupNameChangedEvent groupNameChangedEvent = new GroupNameChangedEvent(xmppMessage.getNote(),
                xmppMessage instanceof GroupChatMessage ? ((GroupChatMessage) xmppMessage).getGroupType() :
                        GroupType.NORMAL_GROUP);
        return groupNameChangedEvent;
    }
}
