/*
 * System message of type STRANGER_JOIN_NOTIFY carrying the id of one user as a primitive long, so
 * the id can never be null.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class StrangerJoinMessage extends BaseSystemMessage {

    private final long userId;

    public StrangerJoinMessage(long userId) {

        this.userId = userId;
    }

    public long getUserId() {

        return this.userId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.STRANGER_JOIN_NOTIFY;
    }
}
