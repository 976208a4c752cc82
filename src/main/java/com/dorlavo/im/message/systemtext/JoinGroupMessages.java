/*
 * Renders the text of group system messages about joining, for a group record or a group chat
 * session. NullMessage payloads yield an empty string. Otherwise the operator name is resolved
 * through ContactFacade by group and operator id, falling back to the sender name when that is
 * empty. Only JOIN_GROUP_FROM_REQUEST gets composed text, built by joinGroupMessage; every other
 * type shows the stored text passed through SystemUtils.orDefault.
 */
package com.dorlavo.im.message.systemtext;

import android.text.TextUtils;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.model.chat.sysmessage.GroupSystemMessage;
import com.alsara.corefeatures.model.chat.sysmessage.NullMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.SystemUtils;

public final class JoinGroupMessages {

  public static String joinGroupText(GroupRecord gr) {
    String ret = "";
    if (gr.getKind() instanceof NullMessage) {
      ret = "";
    } else {

      // Any kind that is neither NullMessage nor a GroupSystemMessage throws ClassCastException
      // here.
      final GroupSystemMessage gsm = (GroupSystemMessage) gr.getKind();
      final long operatorId = gsm.getOperatorId();
      // A record without group info resolves the name with group id 0.
      final long groupId = (gr.getGroupInfo() == null) ? 0 : gr.getGroupInfo().getGroupId();

      String operatorName = ContactFacade.getInstance().resolveDisplayName(groupId, operatorId);
      if (TextUtils.isEmpty(operatorName)) {
        // fall back to the sender name
        operatorName = gr.getSenderName();
      }

      switch (gsm.getType()) {
        case JOIN_GROUP_FROM_REQUEST:
          ret = joinGroupMessage(gsm, operatorName, gsm.getGroup());
          break;

        default:
          ret = SystemUtils.orDefault(gr.getText().orNull());
          break;
      }
    }

    return ret;
  }

  public static String joinGroupText(GroupChatSession session) {
    String ret = "";
    if (session.getContent() instanceof NullMessage) {
      ret = "";
    } else if (session.getContent() instanceof GroupSystemMessage) {
      final GroupSystemMessage gsm = (GroupSystemMessage) session.getContent();
      final long operatorId = gsm.getOperatorId();

      // The session's chat id serves as the group id for name resolution.
      String operatorName = ContactFacade.getInstance().resolveDisplayName(session.getChatId(), operatorId);
      if (TextUtils.isEmpty(operatorName)) {
        // fall back to the sender name
        operatorName = session.getSenderName();
      }

      switch (gsm.getType()) {
        case JOIN_GROUP_FROM_REQUEST:
          ret = joinGroupMessage(gsm, operatorName, gsm.getGroup());
          break;

        default:
          // Session text is passed directly, whereas the record's text is an optional unwrapped
          // with orNull.
          ret = SystemUtils.orDefault(session.getText());
          break;
      }

    }

    return ret;
  }

  private static String joinGroupMessage(final GroupSystemMessage gsm, final String operatorName,
      final GroupType type) {
    final long operatorId = gsm.getOperatorId();
    final long self = ChatHistoryStore.getInstance().getCurrentUserId();
    String tmp = ShanliaoApplication.getSharedContext().getString(R.string.join_group_system_message);
    // The current user becomes the to_you_respect string and others become the highlighted name.
    // "#2" is then replaced with the group type by AppUtils.replaceGroupTypePlaceholder.
    return AppUtils.replaceGroupTypePlaceholder((self == operatorId) ? tmp.replace("#1", ShanliaoApplication.getSharedContext().getString(R.string.to_you_respect))
        : tmp.replace("#1", AppUtils.wrapHighlightFont(operatorName)), type, "#2");
  }

}
