/*
 * Builds the localized notice for a UserDeleteGroupAvatarMessage payload, for a group record or a
 * group chat session. Each overload fills the template's argument with the "you" text when the
 * sender is the current user, or with the highlighted sender name otherwise. It then replaces "#1"
 * with the group's type through AppUtils.replaceGroupTypePlaceholderSimple. The template is the
 * same one GroupAvatarUpdatedMessages uses, so both payload types render identical text.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.UserDeleteGroupAvatarMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class GroupAvatarChangedMessages {

  public static String groupAvatarChangedText(GroupRecord gr) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    final long operatorId = gr.getSenderId();
    // The payload is used only for its group; the operator comes from the sender fields.
    final UserDeleteGroupAvatarMessage gsm = (UserDeleteGroupAvatarMessage) gr.getKind();
    String ret;
    if (operatorId == self) {
      // you
      String tmp = ContextUtils.getSharedContext().getString(R.string.group_avatar_changed_system_message, ContextUtils.getSharedContext().getString(R.string.you));
      // getString fills the format argument first, and "#1" is replaced afterwards, so the
      // group-type placeholder stays a literal "#1" until this call.
      ret = AppUtils.replaceGroupTypePlaceholderSimple(tmp, gsm.getGroup(), "#1");
    } else {
      // for other
      String tmp = ContextUtils.getSharedContext().getString(R.string.group_avatar_changed_system_message, AppUtils.wrapHighlightFont(gr.getSenderName()));
      ret = AppUtils.replaceGroupTypePlaceholderSimple(tmp, gsm.getGroup(), "#1");
    }
    return ret;
  }

  /**
   * Mirrors the record overload, with the sender and payload read from the session.
   */
  public static String groupAvatarChangedText(GroupChatSession session) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    final long operatorId = session.getSenderId();
    final UserDeleteGroupAvatarMessage gsm = (UserDeleteGroupAvatarMessage) session.getContent();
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
