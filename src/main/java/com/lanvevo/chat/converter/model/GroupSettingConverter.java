/*
 * Builds the group-avatar-edited system message model, which carries only a group type taken from
 * a stored message or from an event.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.UserEditGroupAvatarMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.UserEditGroupAvatarEvent;

public class GroupSettingConverter {

  public static UserEditGroupAvatarMessage toUserEditGroupAvatarModel(ExtendedChatMessage msg) {
    // Falls back to NORMAL_GROUP when the message isn't a GroupChatMessage.
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new UserEditGroupAvatarMessage(groupType);
  }

    public static UserEditGroupAvatarMessage fromUserEditGroupAvatarEntity(UserEditGroupAvatarEvent entity) {
        // The event path copies the event's group type directly.
        return new UserEditGroupAvatarMessage(entity.getGroup());
    }
}
