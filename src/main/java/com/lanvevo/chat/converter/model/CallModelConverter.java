/*
 * Builds group system message models, either from a stored message with a given system message
 * type or from a notice event.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.GroupSystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.GenericNoticeEvent;

public class CallModelConverter {

  public static GroupSystemMessage toCallModel(ExtendedChatMessage msg, SystemMessageType type) {
    // The quoted entry's id fills the first constructor slot, so getQuote() returning null would
    // throw here.
    final long userId = msg.getQuote().getId();
    // Stays NORMAL_GROUP unless the message is a GroupChatMessage.
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new GroupSystemMessage(userId, type, groupType);
  }

  public static GroupSystemMessage fromCallEntity(GenericNoticeEvent entity) {
    // The event's group id fills the same slot that the quoted id fills in toCallModel.
    final long userId = entity.getGroupId();
    return new GroupSystemMessage(userId, entity.getType(), entity.getGroup());
  }
}
