/*
 * Builds the localized notice for a UserEditGroupAvatarMessage payload, for a group record or a
 * group chat session. Each overload picks the "you" text or the highlighted sender name by
 * comparing the sender id with the current user id, and passes it as the template's argument. It
 * then substitutes the group type for "#1". It reads group_avatar_changed_system_message, the same
 * resource as GroupAvatarChangedMessages, so edits and deletions show the same wording.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.UserEditGroupAvatarMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class GroupAvatarUpdatedMessages {

  public static String groupAvatarUpdatedText(GroupRecord gr) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    final long operatorId = gr.getSenderId();
    // The cast throws ClassCastException if the record's kind is any other payload type.
    final UserEditGroupAvatarMessage gsm = (UserEditGroupAvatarMessage) gr.getKind();
    String ret;
    if (operatorId == self) {
      // you
      String tmp = ContextUtils.getSharedContext().getString(R.string.group_avatar_changed_system_message, ContextUtils.getSharedContext().getString(R.string.you));
      // Order matters: the operator is formatted in by getString before the "#1" group-type
      // replacement runs on the result.
      ret = AppUtils.replaceGroupTypePlaceholderSimple(tmp, gsm.getGroup(), "#1");
    } else {
      // for other
      String tmp = ContextUtils.getSharedContext().getString(R.string.group_avatar_changed_system_message, AppUtils.wrapHighlightFont(gr.getSenderName()));
      ret = AppUtils.replaceGroupTypePlaceholderSimple(tmp, gsm.getGroup(), "#1");
    }
    return ret;
  }

  /**
   * Session variant; same branching, reading sender and payload from the session.
   */
  public static String groupAvatarUpdatedText(GroupChatSession session) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    final long operatorId = session.getSenderId();
    final UserEditGroupAvatarMessage gsm = (UserEditGroupAvatarMessage) session.getContent();
    String ret;
    if (operatorId == self) {
      // you
      String tmp = ContextUtils.getSharedContext().getString(R.string.group_avatar_changed_system_message, ContextUtils.getSharedContext().getString(R.string.you));
      ret = AppUtils.replaceGroupTypePlaceholderSimple(tmp, gsm.getGroup(), "#1");
    } else {
      // for other
      String tmp = ContextUtils.getSharedContext().getString(R.string.group_avatar_changed_system_message, AppUtils.wrapHighlightFont(session.getSenderName()));
      ret = AppUtils.replaceGroupTypePlaceholderSimple(tmp, gsm.getGroup(), "#1");
    }
    return ret;
  }

}
