/*
 * Maps a delete-group-name notice to a UserDeleteGroupNameEvent whose only data is the group type.
 * The type is taken from a GroupChatMessage and defaults to NORMAL_GROUP for any other message.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.UserDeleteGroupNameEvent;

public class GroupTypeMapper {
    public static UserDeleteGroupNameEvent map(ExtendedChatMessage xmppMessage) {
        final UserDeleteGroupNameEvent userDeleteGroupNameEvent = new UserDeleteGroupNameEvent(
                xmppMessage instanceof GroupChatMessage ?
                        ((GroupChatMessage) xmppMessage).getGroupType() : GroupType.NORMAL_GROUP);
        return userDeleteGroupNameEvent;
    }
}
