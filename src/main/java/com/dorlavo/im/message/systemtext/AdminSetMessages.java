/*
 * Produces the localized notice for granting group admin or super-admin rights, from a stored
 * group record or a live group chat session. Both overloads read the current user id, take the
 * operator from the sender fields, and cast the payload to the admin or super-admin message type
 * chosen by isSuper. The named members are joined with the ideographic comma U+3001 and
 * highlighted. When the sender is the current user, a resource with one argument is used;
 * otherwise a resource that also takes the highlighted operator name.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.AddGroupAdminMessage;
import com.alsara.corefeatures.model.chat.sysmessage.AddGroupSuperAdminMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class AdminSetMessages {

  public static String adminSetText(GroupRecord gr, boolean isSuper) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    String ret = "";
    if (isSuper) {

      final long operatorId = gr.getSenderId();
      final String operatorName = gr.getSenderName();

      final AddGroupSuperAdminMessage sam = (AddGroupSuperAdminMessage) gr.getKind();
      // For names [A, B] this yields "A、B"; the cast above throws if isSuper does not match the
      // actual payload type.
      String superAdmins = StringUtils.join(sam.getSuperAdminNames(), '\u3001');

      // Notices sent by the current user omit the operator name; the others pass the operator
      // first and the member list second, matching the two-argument resource.
      ret = (operatorId == self ? ShanliaoApplication.getSharedContext().getString(R.string.you_set_group_super_admins, AppUtils.wrapHighlightFont(superAdmins))
          : ShanliaoApplication.getSharedContext().getString(R.string.set_super_admins_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(superAdmins)));

    } else {

      final long operatorId = gr.getSenderId();
      final String operatorName = gr.getSenderName();

      final AddGroupAdminMessage am = (AddGroupAdminMessage) gr.getKind();
      String admins = StringUtils.join(am.getAdminNames(), '\u3001');

      ret = (operatorId == self ? ShanliaoApplication.getSharedContext().getString(R.string.you_set_group_admins, AppUtils.wrapHighlightFont(admins))
          : ShanliaoApplication.getSharedContext().getString(R.string.set_admins_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(admins)));
    }
    return ret;

  }

  /**
   * Mirrors the record overload, reading the sender and the payload from the session instead of
   * the record's kind.
   */
  public static String adminSetText(GroupChatSession session, boolean isSuper) {
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    String ret = "";
    if (isSuper) {

      final long operatorId = session.getSenderId();
      final String operatorName = session.getSenderName();

      final AddGroupSuperAdminMessage sam = (AddGroupSuperAdminMessage) session.getContent();
      String superAdmins = StringUtils.join(sam.getSuperAdminNames(), '\u3001');

      ret = (operatorId == self ? ShanliaoApplication.getSharedContext().getString(R.string.you_set_group_super_admins, AppUtils.wrapHighlightFont(superAdmins))
          : ShanliaoApplication.getSharedContext().getString(R.string.set_super_admins_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(superAdmins)));

    } else {

      final long operatorId = session.getSenderId();
      final String operatorName = session.getSenderName();

      final AddGroupAdminMessage am = (AddGroupAdminMessage) session.getContent();
      String admins = StringUtils.join(am.getAdminNames(), '\u3001');

      ret = (operatorId == self ? ShanliaoApplication.getSharedContext().getString(R.string.you_set_group_admins, AppUtils.wrapHighlightFont(admins))
          : ShanliaoApplication.getSharedContext().getString(R.string.set_admins_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(admins)));
    }
    return ret;

  }

}
