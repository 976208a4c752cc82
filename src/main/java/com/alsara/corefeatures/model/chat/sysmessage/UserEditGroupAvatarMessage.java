/*
 * System message of type USER_EDIT_GROUP_AVATAR carrying only a GroupType value, which getGroup
 * returns unchanged.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public final class UserEditGroupAvatarMessage extends BaseSystemMessage {

    private final GroupType group;

    /**
     * A null group is stored as is and returned by getGroup.
     */
    public UserEditGroupAvatarMessage(final GroupType group) {
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.USER_EDIT_GROUP_AVATAR;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
