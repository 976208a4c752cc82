/*
 * System message of type JOIN_GROUP describing users who joined. It holds their ids and names as
 * two lists, the LinkType recorded as the join type, and a GroupType value exposed through
 * getOperator.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class JoinGroupMessage extends BaseSystemMessage {

    private final List<Long> userIds;
    private final List<String> userNames;
    private final LinkType joinType;
    private final GroupType operator;

    /**
     * Nothing checks that userIds and userNames have the same length or order. Both lists are
     * stored by reference, so pairing them by index assumes the caller passed matching lists.
     */
    public JoinGroupMessage(final List<Long> userIds, final List<String> userNames, final LinkType joinType, final GroupType operator) {
        this.userIds = userIds;
        this.userNames = userNames;
        this.joinType = joinType;
        this.operator = operator;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }

    public LinkType getJoinType() {
        return this.joinType;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.JOIN_GROUP;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public GroupType getOperator() {
        return operator;
    }
}
