/*
 * Builds the group-avatar-deleted system message model. Its only input is a group type, taken from
 * a stored message or from an event.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.UserDeleteGroupAvatarMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.UserDeleteGroupAvatarEvent;

public class ChatTypeConverter {

  public static UserDeleteGroupAvatarMessage toUserDeleteGroupAvatarModel(ExtendedChatMessage msg) {
    // NORMAL_GROUP is the default when the message isn't a GroupChatMessage, so any message still
    // yields a model.
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new UserDeleteGroupAvatarMessage(groupType);
  }

  public static UserDeleteGroupAvatarMessage toUserDeleteGroupAvatarModelFromEntity(UserDeleteGroupAvatarEvent entity) {
    // The event path takes the group type straight from the event.
    return new UserDeleteGroupAvatarMessage(entity.getGroup());
  }
}
