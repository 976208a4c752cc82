/*
 * Immutable system message listing kicked-out members as an id-to-name map plus a GroupType held
 * as operator, always typed MEMBER_KICKED_OUT_OF_GROUP.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.Map;

/**
 * type = 103
 */
public final class MemberKickedOutMessage extends BaseSystemMessage {
    private final Map<Long, String> memberNames;
    private final GroupType operator;

    /**
     * The map reference is kept as passed, not copied, so later changes by the caller show through
     * getMemberNames.
     */
    public MemberKickedOutMessage(Map<Long, String> userNames, GroupType operator) {
        this.memberNames = userNames;
        this.operator = operator;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MEMBER_KICKED_OUT_OF_GROUP;
    }

    public Map<Long, String> getMemberNames() {
        return memberNames;
    }

    public GroupType getOperator() {
        return operator;
    }
}
