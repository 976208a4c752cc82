/*
 * Builds the group-name-changed system message model from a new group name and a group type. Both
 * are taken from a stored message or from an event.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.GroupNameChangedMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.GroupNameChangedEvent;

public final class RecipientConverter {

    public static GroupNameChangedMessage toGroupNameChangedModel(ExtendedChatMessage msg) {
        // The type is NORMAL_GROUP unless the message is a GroupChatMessage. The new name is read
        // from the message either way.
        GroupType groupType = GroupType.NORMAL_GROUP;
        if (msg instanceof GroupChatMessage) {
            groupType = ((GroupChatMessage) msg).getGroupType();
        }
        return new GroupNameChangedMessage(msg.getNewName(), groupType);
    }

    public static GroupNameChangedMessage fromGroupNameChangedEntity(GroupNameChangedEvent entity) {
        // The event supplies both the name and the group type directly.
        return new GroupNameChangedMessage(entity.getGroupName(), entity.getGroup());
    }
}
