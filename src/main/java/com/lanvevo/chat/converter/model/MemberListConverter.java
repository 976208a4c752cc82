/*
 * Builds the cancel-admin system message model from user ids and display names resolved through
 * the contact facade. The data comes either from a stored message's attachments or from an event's
 * user id list.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.chat.recall.RecallSummary.Participant;
import com.alsara.corefeatures.model.chat.sysmessage.CancelGroupAdminMessage;
import com.alsara.corefeatures.notice.event.CancelGroupAdminEvent;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MemberListConverter {

  public static CancelGroupAdminMessage toMemberListModel(ExtendedChatMessage msg) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    // Every attachment adds one id and one name, so the two lists stay the same length.
    for (Participant participant : msg.getAttachments()) {
      final long userId = participant.getId();
      ids.add(userId);
      String t = getNicknameService().resolveDisplayName(msg.getTime(), userId);
      // An empty resolved name falls back to the participant's own name.
      names.add(StringUtils.isEmpty(t) ? participant.getName() : t);

    }
    return new CancelGroupAdminMessage(ids, names);
  }

  public static CancelGroupAdminMessage toMemberListModelFromIds(CancelGroupAdminEvent entity, long sessionId) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    for (long userId : entity.getUserIds()) {
      ids.add(userId);
      String t = getNicknameService().resolveDisplayName(sessionId, userId);
      // With no fallback here, unresolved users are dropped from names only. For example, two ids
      // with one unresolved give two ids and one name.
      if (!StringUtils.isEmpty(t)) {
        names.add(t);
      }
    }
    return new CancelGroupAdminMessage(ids, names);
  }

  private static ContactFacade getNicknameService() {
    return ContactFacade.getInstance();
  }

}
