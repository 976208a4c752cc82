/*
 * Builds the declined-join-group system message model from user ids, names and a group type. The
 * names are looked up as account profiles in the group manager rather than through the contact
 * facade.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.chat.recall.RecallSummary.Participant;
import com.alsara.corefeatures.model.chat.sysmessage.UserDeclinedJoinGroupMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.notice.event.UserDeclinedJoinEvent;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserListConverter {

  public static UserDeclinedJoinGroupMessage toUserListModel(ExtendedChatMessage msg) {
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    GroupManager friendManager =
        getUserInfoService();
    // The group manager is fetched once above and reused for every attachment.
    for (Participant participant : msg.getAttachments()) {
      final long userId = participant.getId();
      ids.add(userId);
      AccountProfile userInfo = friendManager.getProfile(userId);
      // The participant's own name is used when the profile isNull() or has an empty name, so each
      // attachment adds exactly one id and one name.
      names.add(userInfo.isNull() || StringUtils.isEmpty(userInfo.getName()) ? participant.getName() : userInfo.getName());
    }
    // Defaults to NORMAL_GROUP unless the message is a GroupChatMessage.
    GroupType groupType = GroupType.NORMAL_GROUP;
    if (msg instanceof GroupChatMessage) {
      groupType = ((GroupChatMessage) msg).getGroupType();
    }
    return new UserDeclinedJoinGroupMessage(ids, names, groupType);
  }

  public static UserDeclinedJoinGroupMessage toUserListModelFromIds(UserDeclinedJoinEvent entity) {
    GroupManager friendManager =
        getUserInfoService();
    List<Long> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    for (long userId : entity.getUserIds()) {
      ids.add(userId);
      AccountProfile userInfo = friendManager.getProfile(userId);
      // Profiles that are isNull() add no name, while a non-null profile's name is added even if
      // it is empty. This means ids and names may differ in length.
      if (!userInfo.isNull()) {
        names.add(userInfo.getName());
      }
    }
    // On this path the group type comes from the event's target.
    return new UserDeclinedJoinGroupMessage(ids, names, entity.getTarget());
  }

  private static GroupManager getUserInfoService() {
    return GroupManager.getInstance();
  }
}
