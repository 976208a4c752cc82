/*
 * System message with no fields of its own; it differs from other BaseSystemMessage subclasses
 * only by reporting MUTE_GROUP.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

/**
 * type = 115
 */
public final class MuteGroupMessage extends BaseSystemMessage {
    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MUTE_GROUP;
    }
}
