/*
 * System message of type GROUP_NAME_CHANGED carrying the new group name and a GroupType value held
 * in the field named operator.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public final class GroupNameChangedMessage extends BaseSystemMessage {

    private final String newName;
    private final GroupType operator;

    public GroupNameChangedMessage(final String newName, final GroupType operator) {
        this.newName = newName;
        this.operator = operator;
    }

    /**
     * Returns the name as given; unlike getContactName in BecameContactMessage, a null is not
     * replaced by an empty string.
     */
    public String getNewName() {
        return this.newName;
    }

    public GroupType getOperator() {
        return this.operator;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.GROUP_NAME_CHANGED;
    }

}
