/*
 * System message with no fields, whose only data is its type, BOT_ADDED_AS_CONTACT; content type
 * and isNull come from BaseSystemMessage.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class BotAddedAsContactMessage extends BaseSystemMessage {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.BOT_ADDED_AS_CONTACT;
    }

}
