/*
 * Contract for system message content; it adds to MessageContent a SystemMessageType that
 * distinguishes the variants.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public interface SystemMessage extends MessageContent {

    SystemMessageType getType();

}
