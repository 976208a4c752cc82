/*
 * Group system message whose type is chosen by the caller rather than fixed by the class. It is
 * paired with an operator id and a GroupType value.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public class GroupSystemMessage extends BaseSystemMessage {

    private Long operatorId;
    private SystemMessageType type;
    private final GroupType group;

    /**
     * The type is stored as passed, so a null type makes getType return null; operatorId is a
     * boxed Long and may also be null.
     */
    public GroupSystemMessage(final Long operatorId, final SystemMessageType type, final GroupType group) {
        this.operatorId = operatorId;
        this.type = type;
        this.group = group;
    }

    public Long getOperatorId() {
        return this.operatorId;
    }

    @Override
    public SystemMessageType getType() {
        return this.type;
    }

    public GroupType getGroup() {
        return this.group;
    }
}
