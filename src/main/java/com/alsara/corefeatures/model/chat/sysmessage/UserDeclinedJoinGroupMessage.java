/*
 * System message of type USER_DECLINED_JOIN_GROUP holding the ids and names of users who declined,
 * plus a GroupType value. The names and the group have getters.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class UserDeclinedJoinGroupMessage extends BaseSystemMessage {

    private final List<Long> userIds;
    private final List<String> userNames;
    private final GroupType group;

    /**
     * Values are kept as given: the lists are shared with the caller, and nothing checks that
     * their lengths match.
     */
    public UserDeclinedJoinGroupMessage(final List<Long> userIds, final List<String> userNames, final GroupType group) {
        this.userIds = userIds;
        this.userNames = userNames;
        this.group = group;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.USER_DECLINED_JOIN_GROUP;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
