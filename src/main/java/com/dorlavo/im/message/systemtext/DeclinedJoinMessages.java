/*
 * Builds the localized notice that users declined to join a group, for a group record or a group
 * chat session. Both overloads cast the payload to UserDeclinedJoinGroupMessage, join the user
 * names with U+3001 and highlight the whole list. They then resolve the group's type name and pass
 * both values into one resource.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.UserDeclinedJoinGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class DeclinedJoinMessages {

  public static String userDeclinedJoinText(GroupRecord gr) {
    final UserDeclinedJoinGroupMessage msg = (UserDeclinedJoinGroupMessage) gr.getKind();
    // The highlight wraps the joined string as a whole, so names [A, B] become one highlighted
    // "A、B" rather than two separately highlighted names.
    final String userNames = AppUtils.wrapHighlightFont(StringUtils.join(msg.getUserNames(), '\u3001'));
    final String type = AppUtils.getGroupTypeName(msg.getGroup());
    return ShanliaoApplication.getSharedContext().getString(R.string.user_declined_to_join_group_system_message, userNames, type);
  }

  public static String userDeclinedJoinText(GroupChatSession session) {
    final UserDeclinedJoinGroupMessage msg = (UserDeclinedJoinGroupMessage) session.getContent();
    final String userNames = AppUtils.wrapHighlightFont(StringUtils.join(msg.getUserNames(), '\u3001'));
    final String type = AppUtils.getGroupTypeName(msg.getGroup());
    return ShanliaoApplication.getSharedContext().getString(R.string.user_declined_to_join_group_system_message, userNames, type);
  }
}
