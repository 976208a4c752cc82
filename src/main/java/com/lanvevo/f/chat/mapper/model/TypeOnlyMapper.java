/*
 * Builds a UserDeleteGroupAvatarEvent that carries only a group type, taken from the message. No
 * other field of the message reaches the event, and the mapping is exposed as a static method.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.notice.event.UserDeleteGroupAvatarEvent;
import com.alsara.corefeatures.model.group.GroupType;

public class TypeOnlyMapper {

    public static UserDeleteGroupAvatarEvent mapTypeOnly(ExtendedChatMessage msg) {
        // Non-group messages get NORMAL_GROUP; group messages take the type returned by getGroupType().
        return new UserDeleteGroupAvatarEvent(
                msg instanceof GroupChatMessage ? ((GroupChatMessage) msg).getGroupType() : GroupType.NORMAL_GROUP
        );
    }

}
