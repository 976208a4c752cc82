/*
 * Builds the member-count-ceiling system message model from a stored message's member count.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.GroupMemberCountCeilingMessage;
import com.alsara.corefeatures.model.message.ChatType;

public final class GroupIdConverter {

  public static GroupMemberCountCeilingMessage toMemberCountCeilingModel(ExtendedChatMessage msg) {
    int memberCount = 0;
    // Only a GROUP_CHAT label leads to the cast to GroupChatMessage, so the label must match the
    // runtime type. Any other label leaves the count at 0.
    if (msg.getLabel() == ChatType.GROUP_CHAT) {
      memberCount = ((GroupChatMessage)msg).getMemberCount();
    }

    return new GroupMemberCountCeilingMessage(memberCount);
  }
}
