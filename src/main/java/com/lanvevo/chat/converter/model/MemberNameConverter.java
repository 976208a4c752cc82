/*
 * Builds the quit-group system message model: a list of display names plus the group type. The
 * message path names each attachment and the event path names each member. Both paths skip the
 * current user, as reported by the profile settings sync. Names come first from the contact
 * facade, then from fallbacks that differ by path.
 */
package com.lanvevo.chat.converter.model;

import com.google.common.base.Strings;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.corefeatures.chat.recall.RecallSummary.Participant;
import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.sysmessage.QuitGroupMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.QuitGroupEvent;

import java.util.ArrayList;
import java.util.List;

public final class MemberNameConverter {

  public static QuitGroupMessage toMemberNameModel(ExtendedChatMessage msg) {
    List<String> names = new ArrayList<>();
    ContactFacade nicknameService = getNicknameService();
    for (Participant participant : msg.getAttachments()) {
      final long userId = participant.getId();
      // Skipping the current user means names can end empty, for example when the only attachment
      // is the current user.
      if (ProfileSettingsSync.getInstance().isCurrentUser(userId)) {
        continue;
      }
      String t = nicknameService.resolveDisplayName(msg.getTime(), userId);
      // A null or empty resolved name falls back to the participant's own name, which is added
      // without an emptiness check.
      if (Strings.isNullOrEmpty(t)) {
        names.add(participant.getName());
      } else {
        names.add(t);
      }
    }
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new QuitGroupMessage(names, groupType);
  }

  public static QuitGroupMessage toMemberNameModelFromEntity(QuitGroupEvent entity, long sessionId) {
    List<String> names = new ArrayList<>();

    ContactFacade nicknameService = getNicknameService();
    // Fetched once before the loop and consulted only when the contact facade gives no name.
    GroupManager friendManager =
        getUserInfoService();
    for (Contact member : entity.getMembers()) {
      final long id = member.getUserId();
      if (ProfileSettingsSync.getInstance().isCurrentUser(id)) {
        continue;
      }
      String name = nicknameService.resolveDisplayName(sessionId, id);

      // Fallback order is the contact facade name, then the note name if the group manager has a
      // remark name for the id, then the member's nickname if present.
      if (name == null || name.length() == 0) {
        if (friendManager.hasRemarkName(id)) {
          name = friendManager.getNoteName(id);
        } else if (member.getNickname().isPresent()) {
          name = member.getNickname().get();
        }
      }
      // A member still nameless after every fallback is dropped rather than added as an empty
      // entry.
      if (!Strings.isNullOrEmpty(name)) {
        names.add(name);
      }
    }
    return new QuitGroupMessage(names, entity.getGroup());
  }

  private static ContactFacade getNicknameService() {
    return ContactFacade.getInstance();
  }

  private static GroupManager getUserInfoService() {
    return GroupManager.getInstance();
  }
}
