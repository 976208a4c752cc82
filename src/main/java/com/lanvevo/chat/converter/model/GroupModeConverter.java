/*
 * Builds the group-name-deleted system message model, which carries only a group type taken from a
 * stored message or from an event.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.UserDeleteGroupNameMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.UserDeleteGroupNameEvent;

public class GroupModeConverter {

  public static UserDeleteGroupNameMessage toUserDeleteGroupNameModel(ExtendedChatMessage msg) {
    // Falls back to NORMAL_GROUP when the message isn't a GroupChatMessage.
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new UserDeleteGroupNameMessage(groupType);
  }

  public static UserDeleteGroupNameMessage toUserDeleteGroupNameModelFromEntity(UserDeleteGroupNameEvent entity) {
    // The event path copies the event's group type directly.
    return new UserDeleteGroupNameMessage(entity.getGroup());
  }
}
