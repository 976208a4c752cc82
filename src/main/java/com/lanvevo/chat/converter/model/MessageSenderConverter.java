/*
 * Builds the contact-registered system message model from the quoted entry of a stored message or
 * from an event's user id and user.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.ExtendedChatMessage.QuoteInfo;
import com.alsara.corefeatures.model.chat.sysmessage.ContactRegisteredMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.notice.event.ContactRegisteredEvent;

public final class MessageSenderConverter {

  public static ContactRegisteredMessage toContactRegisteredModel(ExtendedChatMessage msg) {
    QuoteInfo ui = msg.getQuote();
    // Both arguments come from the same quote info, so getQuote() returning null would throw here.
    return new ContactRegisteredMessage(ui.getId(), ui.getQuotedSender());
  }

    /**
     * Declared to return SystemMessage, though the object built is always a
     * ContactRegisteredMessage.
     */
    public static SystemMessage fromContactRegisteredEntity(ContactRegisteredEvent entity) {
        return new ContactRegisteredMessage(entity.getUserId(), entity.getUser());
    }
}
