/*
 * System message of type USER_DELETE_GROUP_AVATAR carrying only a GroupType value, which getGroup
 * returns unchanged.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public final class UserDeleteGroupAvatarMessage extends BaseSystemMessage {

    private final GroupType group;

    /**
     * A null group is stored as is and returned by getGroup.
     */
    public UserDeleteGroupAvatarMessage(final GroupType group) {
        this.group = group;
    }

    public GroupType getGroup() {
        return this.group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.USER_DELETE_GROUP_AVATAR;
    }
}
