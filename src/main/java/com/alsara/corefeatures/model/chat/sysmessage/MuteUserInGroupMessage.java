/*
 * Immutable system message holding two lists, member ids and member names, exposed through
 * getUserIds and getUserNames and typed MUTE_USER_IN_GROUP.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

import java.util.List;

/**
 * type = 117
 */
public final class MuteUserInGroupMessage extends BaseSystemMessage {
    private final List<Long> memberIds;
    private final List<String> memberNames;

    /**
     * Both lists are stored as given; nothing here checks that they have the same length or order.
     */
    public MuteUserInGroupMessage(List<Long> memberIds, List<String> memberNames) {
        this.memberIds = memberIds;
        this.memberNames = memberNames;
    }

    public List<Long> getUserIds() {
        return memberIds;
    }

    public List<String> getUserNames() {
        return memberNames;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MUTE_USER_IN_GROUP;
    }
}
