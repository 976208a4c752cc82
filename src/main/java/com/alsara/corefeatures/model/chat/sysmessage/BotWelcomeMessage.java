/*
 * Carries no data beyond the BOT_WELCOME_MESSAGE type, so any two instances hold the same
 * information.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class BotWelcomeMessage extends BaseSystemMessage {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.BOT_WELCOME_MESSAGE;
    }

}
