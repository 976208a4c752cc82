/*
 * Wraps a stored message's remark text as a general system message model. Nothing else from the
 * message is read.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.GeneralSystemMessage;

public final class WrappedConverter {

  public static GeneralSystemMessage toWrappedModel(ExtendedChatMessage msg) {
    return new GeneralSystemMessage(msg.getRemark());
  }
}
