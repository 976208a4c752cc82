/*
 * Formats the notice that a contact has registered by replacing "#1", "#2" and "#3" in one
 * template. They take a name, the contact's country code and the contact's phone number. The
 * record overload takes the name from the record kind's URL; the message overload takes it from
 * the sender name.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.PrivateRecord;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.ContactRegisteredMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

public class ContactRegisteredMessages {

  public static String contactRegisteredText(PrivateRecord pr) {
    String str = ShanliaoApplication.getSharedContext().getString(R.string.contact_registered_system_message);
    // Calls get on the last message without an isPresent check, so the record must have one; a
    // country code of 86 makes "#2" become "86".
    ContactRegisteredMessage message = ((ContactRegisteredMessage) pr.getLastMessage().get().getKind());
    return str.replace("#1", pr.getKind().getUrl()).replace("#2", Integer.toString(message.getContact().getCountryCode()))
        .replace("#3", Long.toString(message.getContact().getPhoneNumber()));
  }

  public static String contactRegisteredText(PrivateChatMessage message) {
    String str = ShanliaoApplication.getSharedContext().getString(R.string.contact_registered_system_message);
    ContactRegisteredMessage im = ((ContactRegisteredMessage) message.getContent());
    return str.replace("#1", message.getSenderName()).replace("#2", Integer.toString(im.getContact().getCountryCode()))
        .replace("#3", Long.toString(im.getContact().getPhoneNumber()));
  }

  /**
   * Plain resource lookup with no placeholders.
   */
  public static String addContactFriendText() {
    return ShanliaoApplication.getSharedContext().getString(R.string.add_to_contacts_friend);
  }
}
