/*
 * Builds the localized text shown when a contact relationship forms, from a private record, a
 * group record, a conversation or a single chat message. Each overload extracts a
 * BecameContactMessage. When its contact id is positive, the display name looked up by that id is
 * preferred; when that lookup gives an empty name, the name carried in the message is used. The
 * name then goes to appendRegretSuffix, which highlights it and appends a fixed resource string,
 * so every overload produces the same shape.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.sysmessage.BecameContactMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class AddContactMessages {

  public static String contactRegretText(PrivateRecord pr) {
    String ret = "";
    String contactName = "";

    // With no last message, or when the last message is not a BecameContactMessage (the cast
    // throws and is caught below), contactName stays empty. The result is then only the
    // highlighted empty name plus the suffix.
    if (pr.getLastMessage().isPresent()) {
      try {
        long contactId = ((BecameContactMessage) pr.getLastMessage().get().getKind()).getContactId();
        if (contactId > 0) {
          contactName = RequestDispatcher.getInstance().getDisplayName(contactId);
        }
        if (StringUtils.isEmpty(contactName)) {
          contactName = ((BecameContactMessage) pr.getLastMessage().get().getKind()).getContactName();
        }
      } catch (ClassCastException e) {
        e.printStackTrace();
      }
    }

    ret = appendRegretSuffix(contactName);
    return ret;
  }

  public static String contactRegretText(GroupRecord gr) {
    String ret = "";
    String contactName = "";
    // Checks the kind with instanceof instead of catching a failed cast; any other kind leaves the
    // name empty.
    if (gr.getKind() instanceof BecameContactMessage) {
      long contactId = ((BecameContactMessage) gr.getKind()).getContactId();
      if (contactId > 0) {
        contactName = RequestDispatcher.getInstance().getDisplayName(contactId);
      }
      if (StringUtils.isEmpty(contactName)) {
        contactName = ((BecameContactMessage) gr.getKind()).getContactName();
      }
    }

    ret = appendRegretSuffix(contactName);
    return ret;
  }

  public static String contactRegretText(Conversation con) {
    String ret = "";
    String contactName = "";

    if (con.getLastMessage().isPresent()) {
      try {
        long contactId = ((BecameContactMessage) con.getLastMessage().get().getKind()).getContactId();
        if (contactId > 0) {
          contactName = RequestDispatcher.getInstance().getDisplayName(contactId);
        }
        if (StringUtils.isEmpty(contactName)) {
          contactName = ((BecameContactMessage) con.getLastMessage().get().getKind()).getContactName();
        }
      } catch (ClassCastException e) {
        e.printStackTrace();
      }
    }

    ret = appendRegretSuffix(contactName);
    return ret;
  }

  public static String contactRegretText(ChatMessage chatMessage) {
    // Unlike the other overloads, this one casts without a check, so content of another type
    // throws ClassCastException to the caller.
    long contactId = ((BecameContactMessage) chatMessage.getContent()).getContactId();
    String contactName = "";
    if (contactId > 0) {
      contactName = RequestDispatcher.getInstance().getDisplayName(contactId);
    }
    // A contact id of 0 or below skips the lookup, so the name carried in the message is always
    // used in that case.
    if (StringUtils.isEmpty(contactName)) {
      contactName = ((BecameContactMessage) chatMessage.getContent()).getContactName();
    }

    return appendRegretSuffix(contactName);
  }


  /**
   * The suffix is concatenated after the wrapped name, so it sits outside whatever
   * wrapHighlightFont adds around the name.
   */
  public static String appendRegretSuffix(String contactName) {
    String tmp = ShanliaoApplication.getSharedContext().getString(R.string.system_meessage_add_contact_regeix);
    return AppUtils.wrapHighlightFont(contactName).concat(tmp);
  }

}
