/*
 * System message of type UNMUTE_GROUP with no data; content type and isNull are inherited.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class UnmuteGroupMessage extends BaseSystemMessage {

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.UNMUTE_GROUP;
    }

}
