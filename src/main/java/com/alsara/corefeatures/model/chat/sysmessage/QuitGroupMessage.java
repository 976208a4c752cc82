/*
 * Immutable system message typed QUIT_GROUP, holding the names of members who left and a GroupType
 * stored as operator.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.List;

/**
 * type = 102
 */
public final class QuitGroupMessage extends BaseSystemMessage {
    private final List<String> memberNames;
    private final GroupType operator;

    /**
     * The groupType argument is what getOperator returns; the name list is kept by reference, not
     * copied.
     */
    public QuitGroupMessage(List<String> memberNames, GroupType groupType) {
        this.memberNames = memberNames;
        this.operator = groupType;
    }

    public List<String> getMemberNames() {
        return memberNames;
    }

    public GroupType getOperator() {
        return this.operator;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.QUIT_GROUP;
    }
}
