/*
 * Builds the became-contact system message model from a stored message's remark text and the id of
 * its quoted entry.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.BecameContactMessage;

public final class CurrentUserConverter {

  public static BecameContactMessage toBecameContactModel(ExtendedChatMessage msg) {
    final long userId = msg.getQuote().getId();
    return new BecameContactMessage(msg.getRemark(), userId);
  }

}
