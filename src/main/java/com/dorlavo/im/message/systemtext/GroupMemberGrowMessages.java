/*
 * Formats the notice of a raised group member limit. It casts the payload to
 * GroupMemberCountCeilingMessage and passes the ceiling to String.format with the localized
 * template, for a group record or a group chat session.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.GroupMemberCountCeilingMessage;
import com.dorlavo.im.R;

public class GroupMemberGrowMessages {

  public static String groupMemberGrowText(GroupRecord gr) {
    final GroupMemberCountCeilingMessage gmccm = (GroupMemberCountCeilingMessage) gr.getKind();
    final long can = gmccm.getCeiling();
    // A ceiling of 500 is boxed as a Long and passed as the only format argument.
    return String.format(ContextUtils.getSharedContext().getString(R.string.group_member_grow_to), can);
  }

  public static String groupMemberGrowText(GroupChatSession session) {
    final GroupMemberCountCeilingMessage gmccm = (GroupMemberCountCeilingMessage) session.getContent();
    final long can = gmccm.getCeiling();
    return String.format(ContextUtils.getSharedContext().getString(R.string.group_member_grow_to), can);
  }

}
