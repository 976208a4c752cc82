/*
 * Builds the add-admin system message model from either a stored message or an event. The model
 * holds user ids, display names resolved by the contact facade, and the group type.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.chat.recall.RecallSummary.Participant;
import com.alsara.corefeatures.model.chat.sysmessage.AddGroupAdminMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.AddGroupAdminEvent;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberConverter {

  public static AddGroupAdminMessage toGroupMemberModel(ExtendedChatMessage msg) {

    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    // Each attachment adds one id and one name, so both lists end the same length.
    for (Participant participant : msg.getAttachments()) {
      final long userId = participant.getId();
      ids.add(userId);
      // The message time is passed as the first argument, where the event path passes a session
      // id.
      String t = getNicknameService().resolveDisplayName(msg.getTime(), userId);
      // An empty resolved name falls back to the participant's own name.
      names.add(StringUtils.isEmpty(t) ? participant.getName() : t);

    }
    // Messages that aren't GroupChatMessage instances default to NORMAL_GROUP.
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new AddGroupAdminMessage(ids, names, groupType);
  }

  public static AddGroupAdminMessage toGroupMemberModelFromIds(AddGroupAdminEvent entity, long sessionId) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    for (long userId : entity.getUserIds()) {
      ids.add(userId);
      String t = getNicknameService().resolveDisplayName(sessionId, userId);
      // Users with no resolved name get an id but no name, so names may end shorter than ids.
      if (!StringUtils.isEmpty(t)) {
        names.add(t);
      }
    }
    // On this path the group type comes from the event, not from a type check.
    return new AddGroupAdminMessage(ids, names, entity.getGroup());
  }

  private static ContactFacade getNicknameService() {
    return ContactFacade.getInstance();
  }

}
