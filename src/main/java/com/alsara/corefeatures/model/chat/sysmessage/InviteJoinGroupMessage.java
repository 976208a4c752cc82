/*
 * System message of type INVITE_JOIN_GROUP holding the names of invited users and a GroupType
 * value, which getOperator returns.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class InviteJoinGroupMessage extends BaseSystemMessage {

    private final List<String> userNames;
    private final GroupType operator;

    /**
     * Both arguments are kept as given; the name list is shared with the caller, not copied.
     */
    public InviteJoinGroupMessage(final List<String> userNames, final GroupType operator) {
        this.userNames = userNames;
        this.operator = operator;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }

    public GroupType getOperator() {
        return this.operator;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.INVITE_JOIN_GROUP;
    }

}
