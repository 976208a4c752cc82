/*
 * Notice event with the fixed USER_EDIT_GROUP_AVATAR type that carries only a group value; isNull
 * always returns false.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public final class UserEditGroupAvatarEvent
        implements NoticeEvent {

    /**
     * Stored as given and not null-checked, so getGroup can return null.
     */
    private final GroupType group;

    public UserEditGroupAvatarEvent(final GroupType group) {
        this.group = group;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.USER_EDIT_GROUP_AVATAR;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
