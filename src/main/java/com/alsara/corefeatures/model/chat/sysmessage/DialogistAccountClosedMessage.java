/*
 * System message of type DIALOGIST_ACCOUNT_CLOSED with no data; content type SYSTEM and isNull
 * false come from BaseSystemMessage.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class DialogistAccountClosedMessage extends BaseSystemMessage {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.DIALOGIST_ACCOUNT_CLOSED;
    }

}
