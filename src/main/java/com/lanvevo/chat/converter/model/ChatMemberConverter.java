/*
 * Builds the add-super-admin system message model from a list of user ids and a list of display
 * names. Names are resolved through the contact facade. One path reads a stored message's
 * attachments, and the other reads an event's user id list.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.chat.recall.RecallSummary.Participant;
import com.alsara.corefeatures.model.chat.sysmessage.AddGroupSuperAdminMessage;
import com.alsara.corefeatures.notice.event.AddGroupSuperAdminEvent;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMemberConverter {

  public static AddGroupSuperAdminMessage toChatMemberModel(ExtendedChatMessage msg) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    // Each attachment adds one id and exactly one name, so the two lists end the same length.
    for (Participant participant : msg.getAttachments()) {
      final long userId = participant.getId();
      ids.add(userId);
      // The message time is passed where the event path passes a session id.
      String t = getNicknameService().resolveDisplayName(msg.getTime(), userId);
      // An empty resolved name falls back to the participant's own name.
      names.add(StringUtils.isEmpty(t) ? participant.getName() : t);
    }
    return new AddGroupSuperAdminMessage(ids, names);
  }

  public static AddGroupSuperAdminMessage toChatMemberModelFromIds(AddGroupSuperAdminEvent entity, long sessionId) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    for (long userId : entity.getUserIds()) {
      ids.add(userId);
      String t = getNicknameService().resolveDisplayName(sessionId, userId);
      // There is no fallback on this path, so users without a resolved name are left out of names.
      // For example, three ids with one unresolved give three ids and two names.
      if (!StringUtils.isEmpty(t)) {
        names.add(t);
      }
    }
    return new AddGroupSuperAdminMessage(ids, names);
  }

  private static ContactFacade getNicknameService() {
    return ContactFacade.getInstance();
  }

}
