/*
 * Maps a member-ceiling-increased notice to an event that carries the group's member count, or -1
 * when the message is not labelled as a group chat.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.notice.event.GroupMemberCeilingIncreasedEvent;
import com.alsara.corefeatures.notice.event.NoticeEvent;

public final class GroupMemberLimitMapper {
    public static NoticeEvent map(final ExtendedChatMessage xmppMessage)
    {
        int memberCount;
        // This relies on every GROUP_CHAT-labelled message being a GroupChatMessage; otherwise the
        // cast throws ClassCastException.
        if (xmppMessage.getLabel() == ChatType.GROUP_CHAT) {
            GroupChatMessage gm = (GroupChatMessage)xmppMessage;
            memberCount = gm.getMemberCount();
        } else {
            memberCount = -1;
        }
        return new GroupMemberCeilingIncreasedEvent(memberCount);
    }
}
