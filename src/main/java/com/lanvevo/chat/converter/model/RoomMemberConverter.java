/*
 * Builds the cancel-super-admin system message model from user ids and display names resolved
 * through the contact facade. The data comes either from a stored message's attachments or from an
 * event's user id list.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.chat.recall.RecallSummary.Participant;
import com.alsara.corefeatures.model.chat.sysmessage.CancelGroupSuperAdminMessage;
import com.alsara.corefeatures.notice.event.CancelGroupSuperAdminEvent;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberConverter {

  public static CancelGroupSuperAdminMessage toRoomMemberModel(ExtendedChatMessage msg) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    // Each attachment adds one id and one name, so the lists match in length.
    for (Participant participant : msg.getAttachments()) {
      final long userId = participant.getId();
      ids.add(userId);
      String t = getNicknameService().resolveDisplayName(msg.getTime(), userId);
      // An empty resolved name falls back to the participant's own name.
      names.add(StringUtils.isEmpty(t) ? participant.getName() : t);
    }
    return new CancelGroupSuperAdminMessage(ids, names);
  }


  public static CancelGroupSuperAdminMessage toRoomMemberModelFromIds(CancelGroupSuperAdminEvent entity, long sessionId) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    for (long userId : entity.getUserIds()) {
      ids.add(userId);
      String t = getNicknameService().resolveDisplayName(sessionId, userId);
      // No fallback name exists on this path, so unresolved users appear in ids but not in names.
      // For example, three ids with two unresolved give three ids and one name.
      if (!StringUtils.isEmpty(t)) {
        names.add(t);
      }
    }
    return new CancelGroupSuperAdminMessage(ids, names);
  }

  private static ContactFacade getNicknameService() {
    return ContactFacade.getInstance();
  }
}
