/*
 * System message of type GROUP_MEMBER_COUNT_CEILING_INCREASED carrying the group's member ceiling
 * as an int.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class GroupMemberCountCeilingMessage extends BaseSystemMessage {

    private final int ceiling;

    /**
     * The ceiling is stored unchecked, so zero or negative values pass through unchanged.
     */
    public GroupMemberCountCeilingMessage(final int ceiling) {
        this.ceiling = ceiling;
    }

    public int getCeiling() {
        return this.ceiling;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.GROUP_MEMBER_COUNT_CEILING_INCREASED;
    }

}
