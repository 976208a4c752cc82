/*
 * Builds a UserEditGroupAvatarEvent whose only data is the group type. The type comes from a
 * GroupChatMessage, or is NORMAL_GROUP for any other message.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.UserEditGroupAvatarEvent;

public class GroupKindMapper {
    public static UserEditGroupAvatarEvent map(ExtendedChatMessage xmppMessage)
    {
        // No other message field is read, so the event carries nothing about the avatar itself.
        UserEditGroupAvatarEvent userEditGroupAvatarEvent = new UserEditGroupAvatarEvent(xmppMessage instanceof GroupChatMessage ?
                ((GroupChatMessage) xmppMessage).getGroupType() : GroupType.NORMAL_GROUP);
        return userEditGroupAvatarEvent;
    }
}
